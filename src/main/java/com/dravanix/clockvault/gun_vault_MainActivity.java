/*
 * Acts as the start screen: it shows a banner and a native ad, requests storage and camera
 * permissions on launch, and, once they are granted, creates the app folder on external storage
 * with photos, videos and files subfolders named from string resources. The start button runs the
 * request again, then opens the first screen with "setpass" set and finishes. Permission results
 * reach the request handler only through onRequestPermissionsResult, which forwards them.
 */
package com.dravanix.clockvault;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;

import java.io.File;

public class gun_vault_MainActivity extends AppCompatActivity {
    private static final String TAG = "Clockvault_MainActivity";
    /**
     * Request code that links this screen's permission request to its result in the handler.
     */
    private static final int PERMISSION_CODE = 890;

    private LinearLayout adView;
    private AdView adViewbanner;
    ImageView btn_start;
    SharedPreferences.Editor et;
    gun_nativead gun_nativead;
    boolean is_pause;
    DisplayMetrics metrics;
    private ImageView moreapp;
    private LinearLayout nativeAdContainer;
    SharedPreferences pref;
    int screenheight;
    int screenwidth;

    /**
     * Set only in the permission success callback, so they stay null until the permissions are
     * granted.
     */
    File root, photos, files, videos;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        adViewbanner = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adViewbanner);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        gun_nativead = new gun_nativead(this, nativeAdLayout);
        // The native ad is asked to load whatever the connectivity, while the banner below loads
        // only when online.
        gun_nativead.loadNativeAd();

        if (isOnline()) {
            adViewbanner.loadAd();
        }

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;

        btn_start = findViewById(R.id.btn_start);

        // The handler must exist before the first request below and before any result is forwarded
        // to it.
        mRequestPermissionHandler = new gun_LVI_RequestPermissionHandler();
        handleButtonClicked();

        pref = getSharedPreferences("Vault", MODE_PRIVATE);
        et = pref.edit();
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the permissions again but does not wait for the answer; the first
                // screen opens right away, whether or not they are granted.
                handleButtonClicked();
                Intent i = new Intent(   gun_vault_MainActivity.this, gun_FirstActivity.class);
                i.putExtra("setpass", true);
                startActivity(i);
                finish();
            }
        });

        moreapp = findViewById(R.id.img_more);
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the store app's URI first and falls back to the web page when no activity
                // can handle it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample+Publisher")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Publisher")));
                }
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Sizes the start button from a 455x225 box on a 1080x1920 reference; on 720x1280,
     * 455*720/1080 = 303 and 225*1280/1920 = 150.
     */
    public void setLayout() {
        LinearLayout.LayoutParams param_start = new LinearLayout.LayoutParams(237 * getResources().getDisplayMetrics().widthPixels / 1080,
                120 * getResources().getDisplayMetrics().heightPixels / 1920);
        btn_start.setLayoutParams(new LinearLayout.LayoutParams(455 * getResources().getDisplayMetrics().widthPixels / 1080,
                225 * getResources().getDisplayMetrics().heightPixels / 1920));
    }

    /* -----------------------------------------------
     * 초기에 Permission Request
     * --------------------------------------------- */
    gun_LVI_RequestPermissionHandler mRequestPermissionHandler;
    /**
     * Storage read and write plus camera, which the import screen uses to write captures into
     * these folders.
     */
    String[] permisions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    public void handleButtonClicked() {

        mRequestPermissionHandler.requestPermission(gun_vault_MainActivity.this, permisions, PERMISSION_CODE, new gun_LVI_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // The root is created first because mkdir makes only one level, and each subfolder
                // is then made inside it; folders that already exist are left as they are.
                root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
                if (!root.exists()) {
                    root.mkdir();
                }

                photos = new File(root, getResources().getString(R.string.photos));
                if (!photos.exists())
                    photos.mkdir();
                videos = new File(root, getResources().getString(R.string.Videos));
                if (!videos.exists())
                    videos.mkdir();
                files = new File(root, getResources().getString(R.string.files));
                if (!files.exists())
                    files.mkdir();
            }
            @Override
            public void onFailed() {
                // On refusal nothing is created; the failure is only logged.
                Log.e(TAG, "onFailed: ===================>>>>>>>>>>>>>>>>>>>");
                return;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the handler match the request code and call the success or failure
        // listener.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes every activity of this task below this one as well, rather than returning to an
        // earlier screen.
        finishAffinity();
    }

    @Override
    public void onDestroy() {
        adViewbanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onpause", "onpause");
        is_pause = true;
    }

}
