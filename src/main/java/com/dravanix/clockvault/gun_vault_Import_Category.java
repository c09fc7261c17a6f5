/*
 * Presents the vault's import choices: take a photo, record a video, browse images or videos,
 * create a file, or make a named subfolder. Camera and recorder launches write into timestamped
 * files under an app folder on external storage, shared with the capturing app through
 * FileProvider URIs. onActivityResult then rewrites the photo with its orientation adjusted, or
 * deletes a recording that did not succeed, and returns to the vault category screen. The output
 * files live in fields that onSaveInstanceState carries across a recreation, so the result handler
 * can still find them. A banner ad is requested only when isOnline reports a network.
 */
package com.dravanix.clockvault;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class gun_vault_Import_Category extends AppCompatActivity {
    /**
     * Built anew on each tap of the folder option and null until the first one, which is why the
     * back paths and onDestroy check it before dismissing.
     */
    Dialog d_folder;

    ImageView img_back;
    LinearLayout img_camera;
    LinearLayout img_gallery;
    LinearLayout img_record;
    LinearLayout img_file;
    LinearLayout img_folder,img_videos;

    /**
     * root is the app folder on external storage; mTemp and mVidRec are the output files of the
     * latest camera and recording launches, read back in onActivityResult.
     */
    File root,mVidRec,mTemp;
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    Uri cameraUri;
    boolean is_pause = false;
    gun_interstialad gun_interstialad;
    private AdView adViewbanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_import_cat);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adViewbanner = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adViewbanner);
        // The banner view is added to the layout either way, but an ad is requested only when a
        // network is connected or connecting.
        if(isOnline()) adViewbanner.loadAd();
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;
        // mkdir creates only this last level, so it relies on the external storage directory
        // already existing.
        root = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder));
        if(!root.exists()){
            root.mkdir();
        }
        // The bundle is present only after a recreation; on a fresh start both files stay null
        // until the camera or record option is tapped.
        if (savedInstanceState != null) {
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
            mVidRec = (File) savedInstanceState.getSerializable("mVidRec");
        }
        gun_interstialad = new gun_interstialad(gun_vault_Import_Category.this);
        img_back            = findViewById(R.id.img_back);

        img_gallery         = findViewById(R.id.img_gallery);
        img_camera         = findViewById(R.id.img_camera);
        img_record      = findViewById(R.id.img_record);
        img_file       = findViewById(R.id.img_file);
        img_folder       = findViewById(R.id.img_folder);
        img_videos = findViewById(R.id.img_videos);

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos go in a subfolder of root, and the millisecond timestamp gives each shot
                // its own name, so the delete below only acts if a file with that exact name is
                // already there.
                File root2 = new File(root,getResources().getString(R.string.camera));
                if(!root2.exists()){
                    root2.mkdir();
                }
                mTemp = new File(root2, "Cam_" + System.currentTimeMillis() + ".jpg");
                if(mTemp.exists()){
                    mTemp.delete();
                }
                // The authority must match a FileProvider declared for this package; a content URI
                // is what lets the external camera app write into this app's file.
                cameraUri = FileProvider.getUriForFile(gun_vault_Import_Category.this, getPackageName() + ".provider", mTemp);
                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
                startActivityForResult(i, gun_vault_Import_Category2.CAPTURE_IMAGE);
                // Grants read and write on the URI to every activity that can handle the capture
                // intent, so whichever one the user picks can write the output file.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 is sent to the image folder screen and mode 2 to the video one; this
                // screen finishes, so back from there does not return here.
                Intent j = new Intent(gun_vault_Import_Category.this, gun_vault_ImageFolderActivity.class);
                j.putExtra("mode",1);
                startActivity(j);
                finish();
            }
        });
        img_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(gun_vault_Import_Category.this, gun_vault_VideoFolderActivity.class);
                j.putExtra("mode",2);
                startActivity(j);
                finish();
            }
        });
        img_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File root2 = new File(root,getResources().getString(R.string.record));
                if(!root2.exists()){
                    root2.mkdir();
                }
                // Same scheme as the camera: a record subfolder, a timestamped .mp4 name, and a
                // FileProvider URI granted to every matching recorder.
                mVidRec = new File(root2, "Record_" + System.currentTimeMillis() + ".mp4");
                if(mVidRec.exists()){
                    mVidRec.delete();
                }
                Uri video_uri = FileProvider.getUriForFile(gun_vault_Import_Category.this, getPackageName() + ".provider", mVidRec);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,video_uri);
                startActivityForResult(intent, gun_vault_Import_Category2.RECORD_VIDEO);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, video_uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        });
        img_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap makes a new dialog and overwrites d_folder, so only the latest dialog
                // is dismissed by the back paths and onDestroy.
                d_folder = new Dialog(gun_vault_Import_Category.this);
                d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_folder.setContentView(R.layout.gun_vault_dialog_file_name);

                final LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
                final EditText et_name = d_folder.findViewById(R.id.et_name);

                TextView tv_name = d_folder.findViewById(R.id.tv_name);
                tv_name.setText("Create Folder");

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
                // Sizes the dialog box from a 1080x1920 reference layout. On a 720x1280 screen,
                // width = 720*799/1080 = 532 after integer division and height = 1280*530/1920 =
                // 353.
                params.width = (screenwidth * 799) / 1080;
                params.height = (screenheight * 530) / 1920;
                layout_save.setLayoutParams(params);

                ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_folder.dismiss();
                    }
                });
                ImageView btn_save = d_folder.findViewById(R.id.btn_save);
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank or whitespace-only name does nothing and leaves the dialog open.
                        if (!et_name.getText().toString().trim().equals("")) {
                            final String folder_name = et_name.getText().toString().trim();
                            // mkdirs creates the folder category directory and any missing parents
                            // under root before the new subfolder is added.
                            File mFolder = new File(root,getResources().getString(R.string.folder));
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }
                            File updateFolder = new File(mFolder, folder_name);
                            // An existing name only shows a toast and keeps the dialog open for
                            // another try; otherwise the folder is created, the dialog closes and
                            // the vault category screen opens.
                            if (updateFolder.exists()) {

                                Toast.makeText(gun_vault_Import_Category.this, "This Folder Name Already Exit", Toast.LENGTH_LONG).show();
                            } else {
                                updateFolder.mkdirs();
                                d_folder.dismiss();
                                startActivity(new Intent(gun_vault_Import_Category.this, gun_vault_Vault_Category.class));
                                finish();
                            }
                        }
                    }
                });
                d_folder.show();
            }
        });

        img_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "cat" extra set to "Files" is handed to the file creation screen, and this
                // screen finishes like the browse options.
                Intent j = new Intent(gun_vault_Import_Category.this, gun_Clockvault_CreateFile.class);
                j.putExtra("cat","Files");
                startActivity(j);
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes an open folder dialog before finishing, so its window does not outlive
                // the activity.
                if (d_folder != null) {
                    d_folder.dismiss();
                }
                startActivity(new Intent(gun_vault_Import_Category.this, gun_vault_Vault_Category.class));
                finish();
            }
        });
    }

    /**
     * Returns true only when there is an active network and it is connected or connecting; no
     * active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets all six import options to GONE, so they are hidden and take no layout space.
     */
    public void setCategoryVisble() {
        img_camera.setVisibility(View.GONE);
        img_gallery.setVisibility(View.GONE);
        img_record.setVisibility(View.GONE);
        img_folder.setVisibility(View.GONE);
        img_file.setVisibility(View.GONE);
        img_videos.setVisibility(View.GONE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // CAPTURE_IMAGE matches the camera launch. mTemp is the file chosen in that click
            // handler, kept in the saved state if this screen was recreated meanwhile.
            case gun_vault_Import_Category2.CAPTURE_IMAGE:
                if(resultCode == RESULT_OK){
                    // Decodes the captured file, passes it through the orientation adjustment,
                    // then writes the result back over the same path, so the stored JPEG holds the
                    // adjusted pixels.
                    Log.e("camera path",mTemp.getAbsolutePath());
                    System.gc();
                    Bitmap tempBitmap = gun_Clockvault_ARI_AdjustBitmap.adjustImageOrientation(mTemp, BitmapFactory.decodeFile(mTemp.getAbsolutePath()));
                    // The vault category screen is opened only after the rewrite has returned.
                    saveBitmapToLocal(mTemp.getAbsolutePath(),tempBitmap);
                    try {
                        Intent j = new Intent(gun_vault_Import_Category.this, gun_vault_Vault_Category.class);
                        startActivity(j);
                        finish();
                    } catch (Exception e) {
                        Log.e("e",e.toString());
                    }
                }
                break;

            // RECORD_VIDEO matches the video recording launch and reads the mVidRec file chosen
            // there.
            case gun_vault_Import_Category2.RECORD_VIDEO:
                // On success the screen moves on to the vault category. On cancel or failure the
                // recording file, which may be empty or partly written, is deleted if the recorder
                // created it.
                if(resultCode == RESULT_OK){
                    Log.e("recorder path",mVidRec.getAbsolutePath());
                    try {
                        Intent j = new Intent(gun_vault_Import_Category.this, gun_vault_Vault_Category.class);
                        startActivity(j);
                        finish();
                    } catch (Exception e) {
                        Log.e("e",e.toString());
                    }
                }
                else{
                    if(mVidRec.exists()){
                        mVidRec.delete();
                    }
                }
                break;
        }
    }

    /**
     * Returns a new bitmap turned by degree about its origin; createBitmap fits the bounds to the
     * turned image, so turning a 400x300 bitmap by 90 gives 300x400. Filtering is on for smoother
     * resampling.
     */
    public static Bitmap rotate(Bitmap src, int degree) {
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix mtx = new Matrix();

        mtx.setRotate(degree);

        // Rotating Bitmap
        return Bitmap.createBitmap(src, 0, 0, w, h, mtx, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Any other value, including normal, mirrored or a missing tag, gives 0,
     * and a failure to read the file is caught and also gives 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath){
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public void saveBitmapToLocal(String file_path, Bitmap imagetoSave) {
        try {
            Log.e("images",""+file_path);
            // Opening the stream truncates the existing file, and quality 100 writes the JPEG at
            // the highest setting. The broadcast asks the media scanner to index the path.
            FileOutputStream out = new FileOutputStream(new File(file_path));
            imagetoSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file_path))));
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the vault category screen is then
        // started in its place.
        super.onBackPressed();
        if (d_folder != null) {
            d_folder.dismiss();
        }
        startActivity(new Intent(gun_vault_Import_Category.this, gun_vault_Vault_Category.class));
    }

    @Override
    public void onDestroy() {
        // The banner view is destroyed before the activity is torn down.
        adViewbanner.destroy();
        super.onDestroy();
        if (d_folder != null) {
            d_folder.dismiss();
        }

    }

    /** The files chosen for the camera and the recorder outlive a recreation of this screen. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTemp", mTemp);
        outState.putSerializable("mVidRec", mVidRec);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen has been paused; onCreate resets the flag to false.
        is_pause = true;
    }
}
