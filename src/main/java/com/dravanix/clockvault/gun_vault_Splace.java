/*
 * Shows a splash layout, then after a three-second delay opens gun_vaultGuideActivity and finishes
 * itself.
 */
package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class gun_vault_Splace extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_splace);

        goNext();

    }

    public void goNext() {
        // The no-argument Handler posts to the looper of the calling thread, the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(gun_vault_Splace.this, gun_vaultGuideActivity.class));
                // Finishing keeps the splash off the back stack.
                finish();
            }

        }, 3000);
    }
}
