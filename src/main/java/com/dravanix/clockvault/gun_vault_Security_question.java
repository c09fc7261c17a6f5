/*
 * Security-question screen with two panels, chosen from the "is_change" extra and the question and
 * answer stored in the "Vault" preferences. The setup panel saves a question and answer only if
 * none is stored yet, and opens the vault category screen when the typed pair matches the stored
 * one. The reset panel compares the typed pair with the stored one and on a match removes
 * "time_pass", then opens gun_FirstActivity with "setpass" true. Both comparisons trim the input
 * and ignore case. Back always returns to the main activity.
 */
package com.dravanix.clockvault;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class gun_vault_Security_question extends AppCompatActivity {

    EditText et_question, et_answer, et_answer1, et_question1;
    ImageView btn_save, btn_submit;
    /**
     * Comes from the "is_change" extra. The reset panel needs this to be true and both values to
     * be stored.
     */
    boolean is_change = false;
    RelativeLayout relative_enter, relative_password_reset;
    ImageView img_back;
    SharedPreferences pref;
    SharedPreferences.Editor et;
    String question, answer;
    boolean is_pause = false;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_security_question);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;

        btn_save = findViewById(R.id.btn_save);
        btn_submit = findViewById(R.id.btn_submit);
        et_answer = findViewById(R.id.et_answer);
        et_question = findViewById(R.id.et_question);
        et_answer1 = findViewById(R.id.et_answer1);
        et_question1 = findViewById(R.id.et_question1);
        relative_enter = findViewById(R.id.relative_enter);
        relative_password_reset = findViewById(R.id.relative_password_reset);
        img_back = findViewById(R.id.img_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            is_change = extras.getBoolean("is_change");
        }
        pref = getSharedPreferences("Vault", MODE_PRIVATE);
        et = pref.edit();


        question = pref.getString("question", null);
        answer = pref.getString("answer", null);
        // In every other case the setup panel shows, including when is_change is true but nothing
        // has been saved yet.
        if (question != null && answer != null && is_change == true) {
            relative_enter.setVisibility(View.GONE);
            relative_password_reset.setVisibility(View.VISIBLE);
        } else {
            relative_enter.setVisibility(View.VISIBLE);
            relative_password_reset.setVisibility(View.GONE);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(gun_vault_Security_question.this, gun_vault_MainActivity.class));
                finish();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_question1.getText().toString().trim().equals("") && !et_answer1.getText().toString().trim().equals("")) {

                    // The input is trimmed and compared ignoring case. For example, a stored "Pet"
                    // matches a typed "  pet ".
                    if (et_question1.getText().toString().trim().equalsIgnoreCase(question) && et_answer1.getText().toString().trim().equalsIgnoreCase(answer)) {
                        // Putting null removes the "time_pass" key from the preferences.
                        et.putString("time_pass", null);
                        et.apply();
                        et.commit();
                        Intent intent1 = new Intent(gun_vault_Security_question.this, gun_FirstActivity.class);
                        intent1.putExtra("setpass",true);
                        startActivity(intent1);
                        finish();
                    }else{
                        Toast.makeText(gun_vault_Security_question.this, "Question answer not matched", Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(gun_vault_Security_question.this, "Please enter input first", Toast.LENGTH_LONG).show();

                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_question.getText().toString().trim().equals("") || et_answer.getText().toString().trim().equals("")) {

                    Toast.makeText(gun_vault_Security_question.this, "Please enter input first", Toast.LENGTH_LONG).show();
                } else {
                    // Each stored value is written only while it is still absent. Once saved,
                    // later setup attempts must match the stored pair.
                    if (question == null) {

                        et.putString("question", et_question.getText().toString().trim());
                        et.apply();
                        et.commit();
                    }

                    if (answer == null) {
                        et.putString("answer", et_answer.getText().toString().trim());
                        et.apply();
                        et.commit();

                    }

                    // Reads the pair back so the comparison below uses the stored values, not just
                    // what was typed.
                    question = pref.getString("question", null);
                    answer = pref.getString("answer", null);
                    // On a mismatch nothing happens: no toast and no navigation.
                    if (et_question.getText().toString().trim().equalsIgnoreCase(question) && et_answer.getText().toString().trim().equalsIgnoreCase(answer)) {
                        Intent intent = new Intent(gun_vault_Security_question.this, gun_vault_Vault_Category.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main activity is opened and this one finishes.
        super.onBackPressed();
        startActivity(new Intent(gun_vault_Security_question.this, gun_vault_MainActivity.class));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set true on pause; onCreate sets it false.
        is_pause = true;
    }
}
