package com.dravanix.clockvault;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lock screen behind the running clock. With no "time_pass" stored, OK stores the entered
 * passcode; otherwise OK checks it. The passcode lives in the private "Vault" preferences.
 */
public class gun_FirstActivity extends AppCompatActivity {

    gun_AW_DigitalClock1 digital_clock;
    EditText et_pass;
    ImageView btn_ok;
    TextView tv_forgot;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    String time_pass, question;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_first);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        digital_clock = findViewById(R.id.digital_clock);
        et_pass = findViewById(R.id.et_pass);
        btn_ok = findViewById(R.id.btn_ok);
        tv_forgot = findViewById(R.id.tv_forgot);

        pref = getSharedPreferences("Vault", MODE_PRIVATE);
        et = pref.edit();

        // Read once here; gun_vault_Security_question removes "time_pass" on a reset before it
        // opens this screen again.
        time_pass = pref.getString("time_pass", null);
        question = pref.getString("question", null);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = et_pass.getText().toString().trim();
                if (pass.equals("")) {
                    Toast.makeText(gun_FirstActivity.this, "Please enter passcode", Toast.LENGTH_LONG).show();
                } else if (time_pass == null) {
                    // First passcode: store it, then set the security question if none is stored
                    // yet (its entry panel goes on to the vault).
                    et.putString("time_pass", pass);
                    et.apply();
                    et.commit();
                    if (question == null) {
                        startActivity(new Intent(gun_FirstActivity.this, gun_vault_Security_question.class));
                    } else {
                        startActivity(new Intent(gun_FirstActivity.this, gun_vault_Vault_Category.class));
                    }
                    finish();
                } else if (pass.equals(time_pass)) {
                    // With no question stored yet, the right passcode sets one first, as above.
                    startActivity(new Intent(gun_FirstActivity.this, question == null
                            ? gun_vault_Security_question.class : gun_vault_Vault_Category.class));
                    finish();
                } else {
                    Toast.makeText(gun_FirstActivity.this, "Wrong passcode", Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored question there is nothing to reset the passcode with.
                if (question == null) {
                    Toast.makeText(gun_FirstActivity.this, "No security question is set", Toast.LENGTH_LONG).show();
                    return;
                }
                // is_change=true asks gun_vault_Security_question for its reset panel.
                Intent i = new Intent(gun_FirstActivity.this, gun_vault_Security_question.class);
                i.putExtra("is_change", true);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(gun_FirstActivity.this, gun_vault_MainActivity.class));
        finish();
    }
}
