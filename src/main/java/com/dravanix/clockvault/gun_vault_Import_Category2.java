/*
 * Lets the user add content to the folder named by the "folder_path" extra in several ways: take a
 * photo, record a video, create a file, create a subfolder, or open photo and video selection
 * screens. The camera and the recorder get FileProvider URIs that point straight into that folder.
 * The file chosen for each capture is kept in mTemp or mVidRec, saved across recreation, and read
 * back in onActivityResult. A successful photo is decoded, passed through the orientation adjuster
 * and written back over the same file. Every way out starts another screen with the folder path
 * and category, then finishes this one.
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

public class gun_vault_Import_Category2 extends AppCompatActivity {

    ImageView img_back;
    LinearLayout img_gallery,img_camera,img_record,img_file,img_folder, img_videos;
    /**
     * Target files of the pending camera and recorder requests, set by the click handlers and read
     * in onActivityResult; a result for either request dereferences its field, so it must have
     * been set first, which onSaveInstanceState and onCreate keep true across recreation.
     */
    File mTemp, mVidRec;

    /**
     * Request codes that onActivityResult uses to tell a photo result from a video result; any
     * other code falls through the switch untouched.
     */
    public static final int CAPTURE_IMAGE = 123;
    public static final int RECORD_VIDEO = 445;

    /**
     * Screen size in pixels, used to scale the folder dialog against a 1080x1920 reference layout.
     */
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    /**
     * Read from the "cat" extra and passed on under the same key to every screen started from
     * here.
     */
    String category;
    Uri cameraUri;
    boolean is_pause = false;
    private AdView adViewbanner;
    gun_interstialad gun_interstialad;
    /**
     * Created only when the folder option is tapped, so each dismiss call checks it for null
     * first.
     */
    Dialog d_folder;

    /**
     * Read from the "folder_path" extra but passed on as "path", except to the file screen, which
     * gets "folder_path"; each handler that builds new File(folder_path) needs it non-null, since
     * a null path throws.
     */
    String folder_path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_import_cat);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gun_interstialad = new gun_interstialad(this);
        adViewbanner = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adViewbanner);
        // The banner is attached in every case but loads only when a network is connected or
        // connecting.
        if (isOnline()) {
            adViewbanner.loadAd();
        }

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_pause = false;

        img_back = findViewById(R.id.img_back);
        img_gallery = findViewById(R.id.img_gallery);
        img_camera =  findViewById(R.id.img_camera);
        img_record = findViewById(R.id.img_record);
        img_file = findViewById(R.id.img_file);
        img_folder = findViewById(R.id.img_folder);
        img_videos = findViewById(R.id.img_videos);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("cat");
            folder_path = bundle.getString("folder_path");
        }

        // Restores the capture targets so a result delivered after recreation still finds its
        // file; on a first launch both stay null until a capture is started.
        if (savedInstanceState != null) {
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
            mVidRec = (File) savedInstanceState.getSerializable("mVidRec");
        }

        // The folder option is hidden from the start, so its listener below stays attached but
        // cannot be tapped while the view is gone.
        img_folder.setVisibility(View.GONE);

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mkdir creates only the last path level, so the parent of folder_path must
                // already exist for this to succeed.
                File root = new File(folder_path);
                if (!root.exists()) {
                    root.mkdir();
                }
                // Names the photo from the current time in milliseconds, for example
                // Cam_123456789.jpg, so repeated captures in the same folder get distinct names.
                mTemp = new File(root, "Cam_" + System.currentTimeMillis() + ".jpg");

                // Removes any file already at that name so the camera writes into a fresh file.
                if (mTemp.exists()) {
                    mTemp.delete();
                }

                // The authority is the package name plus ".provider", and it must match a
                // FileProvider declared with that authority, or getUriForFile throws.
                cameraUri = FileProvider.getUriForFile(   gun_vault_Import_Category2.this,
                        getPackageName() + ".provider", mTemp);

                Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureImage.putExtra(MediaStore.EXTRA_OUTPUT,   cameraUri);
                startActivityForResult(captureImage, CAPTURE_IMAGE);

                // Grants read and write on the output URI to every package able to handle the
                // capture intent, since the camera app must write through a content URI this app
                // owns.
                List<ResolveInfo> resolvedIntentActivities = getPackageManager().
                        queryIntentActivities(captureImage, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;

                    grantUriPermission(packageName,   cameraUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

            }
        });


        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the photo selection screen finishes this one, so returning does not come
                // back here.
                Intent i = new Intent(  gun_vault_Import_Category2.this, gun_Folder_Photo_Selection.class);
                i.putExtra("path", folder_path);
                i.putExtra("cat", category);
                startActivity(i);
                finish();
            }
        });

        img_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(  gun_vault_Import_Category2.this, gun_Folder_Video_Selection.class);
                i.putExtra("path", folder_path);
                i.putExtra("cat", category);
                startActivity(i);
                finish();
            }
        });

        img_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File root = new File(folder_path);
                if (!root.exists()) {
                    root.mkdir();
                }
                // Same naming as the photo, for example Record_123456789.mp4, in the same folder.
                mVidRec = new File(root, "Record_" + System.currentTimeMillis() + ".mp4");

                if (mVidRec.exists()) {
                    mVidRec.delete();
                }

                // The URI is kept in a local rather than a field, so only mVidRec survives
                // recreation for the recorder.
                Uri outputFileUri = FileProvider.getUriForFile(  gun_vault_Import_Category2.this,
                        getPackageName() + ".provider", mVidRec);

                Intent captureVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                captureVideo.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(captureVideo, RECORD_VIDEO);

                List<ResolveInfo> resolvedIntentActivities = getPackageManager().
                        queryIntentActivities(captureVideo, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    // Same grant loop as the camera: every resolving package gets read and write
                    // access to the video URI.
                    grantUriPermission(packageName, outputFileUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }


            }
        });

        img_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a fresh dialog on every tap and replaces d_folder, so only the latest one
                // is tracked for dismissal.
                d_folder = new Dialog(  gun_vault_Import_Category2.this);
                d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_folder.setContentView(R.layout.gun_vault_dialog_file_name);
                final LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
                final EditText et_name = d_folder.findViewById(R.id.et_name);
                TextView tv_name = d_folder.findViewById(R.id.tv_name);
                tv_name.setText("Create Folder");

                LinearLayout.LayoutParams param_layout_save = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
                // Scales the 800x530 reference box by screen size with integer division; on a
                // 720x1280 screen, 800*720/1080 = 533 and 530*1280/1920 = 353.
                param_layout_save.width = 800 * screenwidth / 1080;
                param_layout_save.height = 530 * screenheight / 1920;
                layout_save.setLayoutParams(param_layout_save);

                ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d_folder.dismiss();
                    }
                });

                ImageView btn_save = d_folder.findViewById(R.id.btn_save);

                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank or whitespace-only name is ignored and the dialog stays open;
                        // the trimmed name is used as the folder name.
                        if (!et_name.getText().toString().trim().equals("")) {
                            String name = et_name.getText().toString().trim();
                            File root = new File(folder_path);
                            if (!root.exists()) {
                                // Unlike the camera and recorder handlers, this uses mkdirs, so
                                // missing parent levels are created too.
                                root.mkdirs();
                            }
                            File newFolder = new File(root, name);
                            // A name that already exists, whether file or folder, shows a toast
                            // and keeps the dialog open for another try.
                            if (newFolder.exists()) {
                                Toast.makeText( gun_vault_Import_Category2.this, "This Folder Name Already Exit", Toast.LENGTH_SHORT).show();
                            } else {
                                // After creating the folder, returns to the folder view of the
                                // parent path, not of the new folder.
                                newFolder.mkdirs();
                                d_folder.dismiss();
                                Intent i = new Intent(  gun_vault_Import_Category2.this, gun_vault_Open_FolderActviity.class);
                                i.putExtra("path", folder_path);
                                i.putExtra("cat", category);
                                startActivity(i);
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
            public void onClick(View view) {
                Intent i = new Intent(  gun_vault_Import_Category2.this, gun_Clockvault_CreateFile.class);
                // The file screen is always given the fixed category "Folders", not the one this
                // screen received.
                i.putExtra("folder_path", folder_path);
                i.putExtra("cat", "Folders");
                startActivity(i);
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the folder dialog if one was ever created before leaving, so its window
                // is not left attached to a finished activity.
                if (d_folder != null) {
                    d_folder.dismiss();
                }
                Intent i = new Intent(  gun_vault_Import_Category2.this, gun_vault_Open_FolderActviity.class);
                i.putExtra("path", folder_path);
                i.putExtra("cat", category);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAPTURE_IMAGE:
                // Any result but RESULT_OK leaves the capture file as it is.
                if (resultCode == RESULT_OK) {
                    // Relies on mTemp set by the camera click or restored in onCreate.
                    Log.e("camera path", mTemp.getAbsolutePath());
                    System.gc();
                    // Decodes the whole captured image at full size, then hands it to the
                    // orientation adjuster along with the file it came from.
                    Bitmap bitmap = BitmapFactory.decodeFile(mTemp.getAbsolutePath());
                    bitmap = gun_Clockvault_ARI_AdjustBitmap.adjustImageOrientation(mTemp, bitmap);
                    // Writes the adjusted bitmap back over the captured file as a quality-100
                    // JPEG, so the stored photo carries the corrected orientation.
                    saveBitmapToLocal(mTemp.getAbsolutePath(),bitmap);

                    // If starting the folder view throws, the error is only logged and this screen
                    // stays open.
                    try {
                        Intent intent = new Intent(  gun_vault_Import_Category2.this, gun_vault_Open_FolderActviity.class);
                        intent.putExtra("path", folder_path);
                        intent.putExtra("cat", category);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Log.e("e", e.toString());
                    }
                }
                break;
            case RECORD_VIDEO:
                // A successful recording needs no processing; the recorder has already written
                // into mVidRec.
                if (resultCode == RESULT_OK) {
                    Log.e("recorder path", mVidRec.getAbsolutePath());
                        try {
                            Intent i = new Intent( gun_vault_Import_Category2.this, gun_vault_Open_FolderActviity.class);
                            i.putExtra("path", folder_path);
                            i.putExtra("cat", category);
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }

                }
                else {
                    // On cancel or failure, the file the recorder may have created is deleted so
                    // no partial video stays in the folder.
                    if (mVidRec.exists())
                        mVidRec.delete();
                }
                break;
        }
    }

    /**
     * Returns a new bitmap rotated by the given degrees with filtering; for a right-angle turn the
     * sides swap, so a 4000x3000 input at 90 gives 3000x4000. The input bitmap is left as it is.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        int width = b.getWidth();
        int height = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag of the file to clockwise degrees: 90, 180 or 270 for the three
     * pure rotations, and 0 for normal, missing, mirrored or transposed values. Any read failure
     * is caught and also gives 0.
     */
    public int getCameraPhotoOrientation(Context context, String photoPath) {
        int rotate = 0;

        try {
            File imageFile = new File(photoPath);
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

    /**
     * Overwrites pathToSave with the bitmap as a quality-100 JPEG, then broadcasts a media scan
     * for that file. File and IO errors are only logged, so the caller carries on as if the save
     * succeeded.
     */
    public void saveBitmapToLocal(String pathToSave,Bitmap finalBitmap)
    {

        try {
            Log.e("images",""+pathToSave);
            FileOutputStream out = new FileOutputStream(new File(pathToSave));
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(pathToSave));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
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
        // The base call finishes this activity, and the folder view is then started with the same
        // path and category.
        super.onBackPressed();
        if (d_folder != null) {
            d_folder.dismiss();
        }
        Intent i = new Intent(this, gun_vault_Open_FolderActviity.class);
        i.putExtra("path", folder_path);
        i.putExtra("cat", category);
        startActivity(i);
        finish();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the base teardown.
        adViewbanner.destroy();
        super.onDestroy();
        // Dismisses any open dialog so its window is not kept after the activity is gone.
        if (d_folder != null) {
            d_folder.dismiss();
        }
    }

    /** The files chosen for the camera and the recorder outlive a recreation of this screen. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the targets go straight into the Bundle under the keys onCreate
        // reads back.
        outState.putSerializable("mTemp", mTemp);
        outState.putSerializable("mVidRec", mVidRec);
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }

    /**
     * Hides all six import options together.
     */
    public void setCategoryVisble()
    {
        img_camera.setVisibility(View.GONE);
        img_gallery.setVisibility(View.GONE);
        img_record.setVisibility(View.GONE);
        img_folder.setVisibility(View.GONE);
        img_file.setVisibility(View.GONE);
        img_videos.setVisibility(View.GONE);
    }
}
