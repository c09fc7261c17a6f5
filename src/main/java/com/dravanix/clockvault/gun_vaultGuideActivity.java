/*
 * Shows a guide screen whose Next button opens gun_vault_MainActivity and then finishes this
 * activity. The window is kept awake while the guide is showing.
 */
package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Short how-to shown after the splash. Next is the only way on to the main screen at launch.
 */
public class gun_vaultGuideActivity extends AppCompatActivity {

    ImageView btn_next;
    TextView tv_guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_guide);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tv_guide = findViewById(R.id.tv_guide);
        btn_next = findViewById(R.id.btn_next);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(gun_vaultGuideActivity.this, gun_vault_MainActivity.class));
                // finish() takes the guide off the back stack, so pressing back on the main screen
                // does not return here.
                finish();
            }
        });
    }
}
