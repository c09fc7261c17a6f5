/*
 * Shows the hidden items of one vault category, chosen by the "cat" extra, and lets the user add,
 * rename, share, delete or unhide them. Photos and Videos are tracked as gun_HideModal entries,
 * each pairing a hidden path with an original path, which are kept as JSON in SharedPreferences
 * and shown through adapter1. Every other category lists the files found in root/"."+category
 * through adapter and the arr_lst1 path list. The public dialog methods take a row position into
 * the matching list, edit that list, save it when it is hidelist, and refresh the adapter.
 * Imports, camera results, new folders and renames reload the screen by starting a new instance
 * with the same category and finishing this one, while restores move files by copying the bytes
 * and then deleting the source.
 */
package com.dravanix.clockvault;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds two separate models: hidelist for Photos and Videos, and arr_lst1 for the other
 * categories. The list a method edits decides which adapter it must notify: adapter1 for hidelist
 * and adapter for arr_lst1.
 */
public class gun_vault_OpenVault extends AppCompatActivity {
    RecyclerView rcv_vault;

    ImageView img_back,img_import,img_view;
    DisplayMetrics metrics;
    int screenwidth,screenheight;
    String category;
    /**
     * adapter renders arr_lst1 paths and adapter1 renders hidelist entries; both receive is_list
     * when built.
     */
    gun_LVI_CreationAdapter adapter;
    gun_LVI_CreationAdapter1 adapter1;

    RecyclerView.LayoutManager manager;
    /**
     * False means a 3-column grid and true a vertical list. The adapters take this value in their
     * constructors, so switching mode means building a new adapter.
     */
    boolean is_list=false;
    /**
     * root is the app folder on external storage and catFolder the dot-prefixed category folder
     * inside it. mTemp and mVidRec hold the capture target from launch until onActivityResult
     * reads it back.
     */
    File root,catFolder,mTemp,mVidRec;
    /**
     * Raw listing from the latest getFilesFromSD call, sorted newest first, including
     * subdirectories.
     */
    public File[] arr_files;
    File originalFolder;
    /**
     * Each field holds only the most recently created rename/folder dialog or delete/restore
     * dialog, so the back paths and onDestroy dismiss just those two.
     */
    Dialog d_folder,d_delete;
    TextView tv_no_file;
    ProgressDialog pd;
    /**
     * Absolute paths in display order. Rows are removed by position, so indexes must stay aligned
     * with adapter positions.
     */
    public ArrayList<String> arr_lst1=new ArrayList<String>();
    List<gun_HideModal> hidelist;
    boolean is_pause=false;
    TextView tv_toolbar;
    /**
     * Request codes that onActivityResult matches to tell a photo result from a video result.
     */
    public static  final  int TAKE_PICTURE=867;
    Uri cameraUri;
    public  static  final  int RECORD_VIDEO2=870;
    gun_interstialad gun_interstialad;
    /**
     * Name of the SharedPreferences file holding the hidelist JSON. onCreate sets it to HIDE_PHOTO
     * or HIDE_VIDEO and leaves it null for other categories, so load and save use the file that
     * matches the open category.
     */
    String prefvalue=null;
    /**
     * Destination for the vault-folder restore choice. restoreFile and restoreFile1 set it before
     * showing the dialog, and its click listener reads it later.
     */
    File vaulFolder=null;
    /**
     * Builds the screen for the requested category and wires the toolbar buttons. The list comes
     * either straight from preferences or, later, from loadVault finishing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_open_vault);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gun_interstialad=new gun_interstialad(gun_vault_OpenVault.this);
        // Screen pixel sizes kept for scaling the dialogs against a 1080x1920 reference.
        metrics=getResources().getDisplayMetrics();
        screenheight=metrics.heightPixels;
        screenwidth=metrics.widthPixels;
        is_pause=false;
        rcv_vault=findViewById(R.id.rcv_vault);
        img_back=findViewById(R.id.img_back);
        img_import=findViewById(R.id.img_import);
        img_view=findViewById(R.id.img_view);
        tv_no_file=findViewById(R.id.tv_no_file);
        tv_toolbar=findViewById(R.id.tv_toolbar);
        hidelist=new ArrayList<>();
        // The app folder is created with mkdir, so its parent must already exist. The camera and
        // record folders are later made beneath it, also with mkdir.
        root=new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder));
        if (!root.exists()){
            root.mkdir();
        }
        // The "cat" extra selects the category. Without it category stays null and nothing is
        // loaded.
        Bundle b=getIntent().getExtras();
        if (b!=null){
            category=b.getString("cat");
        }
        if (category!=null){
            // Category folders are dot-prefixed, so "Photos" maps to root/.Photos. When that
            // folder is missing, the empty message shows and neither list is loaded.
            catFolder=new File(root,"."+category);
            if (catFolder.exists()){
                // prefvalue must be assigned before loading, because loadSharedPreferencesLogList
                // uses it to choose the preferences file.
                if (category.equals("Photos")){
                    prefvalue="HIDE_PHOTO";
                    hidelist=loadSharedPreferencesLogList(this);
                }
                else if (category.equals("Videos")){
                    prefvalue="HIDE_VIDEO";
                    hidelist=loadSharedPreferencesLogList(this);
                }
                else {
                    // Other categories scan the folder on a background task. Its onPostExecute
                    // installs adapter and the grid.
                    new loadVault(catFolder.getAbsolutePath()).execute();
                }
                // For categories other than Photos and Videos, hidelist is still the empty list
                // made earlier in onCreate. The empty message therefore shows here until
                // loadVault's onPostExecute hides it once files are found. The null check covers a
                // null list from loadSharedPreferencesLogList.
                if (hidelist==null||hidelist.size()<=0){
                    tv_no_file.setVisibility(View.VISIBLE);
                }
                else {
                    tv_no_file.setVisibility(View.GONE);
                    // The first layout is always the 3-column grid, matching is_list starting
                    // false.
                    rcv_vault.setLayoutManager(new GridLayoutManager(gun_vault_OpenVault.this,3));
                    adapter1=new gun_LVI_CreationAdapter1(gun_vault_OpenVault.this,hidelist,category,is_list);
                    rcv_vault.setAdapter(adapter1);
                }
            }
            else {
                tv_no_file.setVisibility(View.VISIBLE);
            }
        }
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips is_list, builds a new adapter with the new value, and swaps the
                // layout manager: LinearLayoutManager for the list, a 3-column GridLayoutManager
                // for the grid. Photos and Videos rebuild adapter1 from hidelist, and other
                // categories rebuild adapter from arr_lst1.
                if (!is_list){
                    is_list=true;
                    // The icon shows list_unpress while in list mode and list_press while in grid
                    // mode.
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager=new LinearLayoutManager(gun_vault_OpenVault.this);
                    if (category.equals("Photos")||category.equals("Videos")){
                        adapter1=new gun_LVI_CreationAdapter1(gun_vault_OpenVault.this,hidelist,category,is_list);
                        rcv_vault.setAdapter(adapter1);
                        rcv_vault.setLayoutManager(manager);
                        adapter1.notifyDataSetChanged();
                    }
                   else {
                        adapter=new gun_LVI_CreationAdapter(gun_vault_OpenVault.this,arr_lst1,category,is_list);
                        rcv_vault.setAdapter(adapter);
                        rcv_vault.setLayoutManager(manager);
                        adapter.notifyDataSetChanged();
                    }
                }
               else {
                    is_list=false;
                    img_view.setImageResource(R.drawable.list_press);
                    manager=new GridLayoutManager(gun_vault_OpenVault.this,3);
                    if (category.equals("Photos")||category.equals("Videos")){
                        adapter1=new gun_LVI_CreationAdapter1(gun_vault_OpenVault.this,hidelist,category,is_list);
                        rcv_vault.setAdapter(adapter1);
                        rcv_vault.setLayoutManager(manager);
                        adapter1.notifyDataSetChanged();
                    }
                    else {
                        adapter=new gun_LVI_CreationAdapter(gun_vault_OpenVault.this,arr_lst1,category,is_list);
                        rcv_vault.setAdapter(adapter);
                        rcv_vault.setLayoutManager(manager);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only the in-memory list is cleared. The saved JSON stays, so the next open
               // reloads it.
               hidelist.clear();
                if (d_folder != null) {
                    d_folder.dismiss();
                }
                if (d_delete!=null){
                    d_delete.dismiss();
                }
                if (pd != null) {
                    pd.dismiss();
                }
                // Returns to the category screen explicitly rather than through the back stack,
                // then finishes this activity.
                startActivity(new Intent(gun_vault_OpenVault.this, gun_vault_Vault_Category.class));
                finish();
            }
        });
       img_import.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Photos and Videos leave for a folder picker and finish this activity. Camera and
               // Record launch a capture app for a result, and Folders opens the create-folder
               // dialog. Files opens the file creator with mode 8 and finishes. Any other category
               // does nothing.
               if (category!=null){
                   switch (category){
                       case "Photos":
                           goToGallery();
                           break;
                       case "Videos":
                           goToVideoGallery();
                           break;
                       case "Camera":
                           takePicture();
                           break;
                       case "Folders": {
                           createFolder();
                       }
                       break;
                       case "Files": {
                           Intent i = new Intent(gun_vault_OpenVault.this, gun_Clockvault_CreateFile.class);
                           i.putExtra("mode",8);
                           startActivity(i);
                           finish();
                           break;
                       }
                       case "Record":
                           recordVideo();
                           break;
                   }
               }
           }
       });
    }

   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // mTemp must still point at the file handed to the camera in takePicture. The photo is
            // decoded, passed with that file to adjustImageOrientation, and written back over the
            // same path as a quality-100 JPEG.
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                        Log.e("camera path",mTemp.getAbsolutePath());
                        System.gc();
                        // System.gc is requested first because a full-size camera photo is decoded
                        // into memory in one piece.
                        Bitmap photo = gun_Clockvault_ARI_AdjustBitmap.adjustImageOrientation(mTemp, BitmapFactory.decodeFile(mTemp.getAbsolutePath()));
                        saveBitmapToLocal(mTemp.getAbsolutePath(),photo);
                        try {
                            // Restarting with the same category reloads the list from disk so the
                            // new photo appears. A cancelled capture skips all of this.
                            Intent i=new Intent(gun_vault_OpenVault.this,gun_vault_OpenVault.class);
                            i.putExtra("cat",category);
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }
                }

                break;
            case RECORD_VIDEO2:
                // A finished recording already sits at mVidRec, so the only step is the same
                // restart that reloads the list.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Log.e("recorder path",mVidRec.getAbsolutePath());
                        try {
                            Intent i=new Intent(gun_vault_OpenVault.this,gun_vault_OpenVault.class);
                            i.putExtra("cat",category);
                            startActivity(i);
                            finish();
                        } catch (Exception e) {
                            Log.e("e", e.toString());
                        }
                    } catch (Exception e) {

                    }
                }
              else {
                    // On cancel or failure, the target prepared in recordVideo is removed if it
                    // exists, so an aborted capture leaves no file in the record folder.
                    if (mVidRec.exists()) {
                        mVidRec.delete();
                    }
                }
                break;
        }
    }
    /**
     * Rotates about the origin with a Matrix. createBitmap sizes the result to the rotated bounds,
     * so a 400x300 source turned by 90 becomes 300x400, and the filter flag smooths the
     * resampling.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }
    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. Any other value, including mirrored orientations, a missing tag or
     * a read error, yields 0.
     */
    public int getCameraPhotoOrientation(Context context, String filePath) {
        int rotate = 0;
        try {
            File imageFile = new File(filePath);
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
     * Overwrites filename with bmp as a quality-100 JPEG and asks the media scanner to index it.
     * I/O errors are logged and swallowed, so the caller gets no signal that the write failed.
     */
    public void saveBitmapToLocal(String filename, Bitmap bmp) {
        try {
            Log.e("images",""+filename);
            FileOutputStream outputStream = new FileOutputStream(new File(filename));
            bmp.compress(Bitmap.CompressFormat.JPEG, 100,outputStream);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filename))));
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        }
    }
    /**
     * Shows a name dialog and, on save, creates an empty folder, then reloads the screen.
     */
    public void createFolder() {
        d_folder = new Dialog(gun_vault_OpenVault.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.gun_vault_dialog_file_name);
        LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
        final EditText et_name = d_folder.findViewById(R.id.et_name);
        TextView tv_name = d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Create Folder");

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
        // Sizes scale from a 1080x1920 reference. On a 720x1280 screen the box is 720*800/1080 =
        // 533 by 1280*530/1920 = 353 pixels. Multiplying before dividing keeps integer division
        // from cutting the ratio to 0.
        para.width = screenwidth * 800 / 1080;
        para.height = screenheight * 530 / 1920;
        layout_save.setLayoutParams(para);
        ImageView btn_save, btn_cancel;
        btn_save = d_folder.findViewById(R.id.btn_save);
        btn_cancel = d_folder.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_folder.dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name is ignored without a message, and the dialog
                // stays open.
                if (!et_name.getText().toString().trim().equals("")) {
                    String folder_name = et_name.getText().toString().trim();
                    // New folders go under root, in the subfolder named by the folder string
                    // resource, which is created on first use. The trimmed text is used as the
                    // folder name unchanged.
                    File mypath = new File(root, getResources().getString(R.string.folder));
                    if (!mypath.exists()) {
                        mypath.mkdirs();
                    }
                    File mypath1 = new File(mypath, folder_name);
                    // An existing name is rejected with a toast and the dialog stays open for
                    // another try.
                    if (mypath1.exists()) {
                        Toast.makeText(gun_vault_OpenVault.this, "This Folder Name Already Exit", Toast.LENGTH_SHORT).show();
                    } else {
                        mypath1.mkdirs();

                        d_folder.dismiss();

                        // The restart reloads the category so the new folder appears in the list.
                        Intent intent = new Intent(gun_vault_OpenVault.this, gun_vault_OpenVault.class);
                        intent.putExtra("cat", category);
                        startActivity(intent);
                        finish();
                    }

                }

            }
        });
        d_folder.show();

    }
    /**
     * Dismissing the remembered dialogs here stops Android from reporting windows leaked by a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (d_folder != null) {
            d_folder.dismiss();
        }
        if (d_delete!=null){
            d_delete.dismiss();
        }
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * The picker activity takes over importing, and this screen finishes rather than waiting for a
     * result.
     */
    public void goToGallery() {
        startActivity(new Intent(this,gun_vault_ImageFolderActivity.class));
        finish();
    }
    public void goToVideoGallery() {

        startActivity(new Intent(this,gun_vault_VideoFolderActivity.class));
        finish();
    }
    /**
     * Prepares a unique target file and asks any camera app to write the photo there.
     * onActivityResult then fixes its orientation and reloads.
     */
    public void takePicture() {
        File mypath=new File(root,getResources().getString(R.string.camera));
        if (!mypath.exists()){
            mypath.mkdir();
        }
        // The millisecond timestamp makes names unique, such as Cam_1700000000000.jpg. A leftover
        // file with the same name is deleted first.
        mTemp=new File(mypath,"Cam_"+System.currentTimeMillis()+".jpg");
        if (mTemp.exists()){
            mTemp.delete();
        }
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app, or getUriForFile throws.
        cameraUri = FileProvider.getUriForFile(gun_vault_OpenVault.this, getPackageName() + ".provider",
                mTemp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
        startActivityForResult(intent, TAKE_PICTURE);
        // Every activity that can handle the intent is granted read and write access to the
        // content URI, since other apps cannot open a FileProvider URI without a grant.
        List<ResolveInfo> resInfoList=getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Follows the same flow as takePicture for video: the target Record_<millis>.mp4 in the record
     * folder is kept in mVidRec for onActivityResult. The content URI stays local because only the
     * file is needed later.
     */
    public void recordVideo(){
        File mypath=new File(root,getResources().getString(R.string.record));
        if (!mypath.exists()){
            mypath.mkdir();
        }
        mVidRec=new File(mypath,"Record_"+System.currentTimeMillis()+".mp4");
        if (mVidRec.exists()){
            mVidRec.delete();
        }
        Uri cameraUri2 = FileProvider.getUriForFile(gun_vault_OpenVault.this, getPackageName() + ".provider",
                mVidRec);
        Intent intent2= new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri2);
        startActivityForResult(intent2,RECORD_VIDEO2);
        List<ResolveInfo> resInfoList=getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, cameraUri2, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
    /**
     * Fills arr_lst1 with absolute paths, ordered by
     * LastModifiedFileComparator.LASTMODIFIED_REVERSE. The previous contents are cleared only when
     * the folder exists.
     */
    public void getFilesFromSD(String CatFolder) {
        // loadVault calls this from doInBackground.
        File fileSDCard = new File(CatFolder);
        if (fileSDCard.exists()) {
            Log.e("file",""+fileSDCard.getAbsolutePath());
            arr_lst1.clear();
            if (fileSDCard.isDirectory()) {
                arr_files = fileSDCard.listFiles();
                // LASTMODIFIED_REVERSE puts newer files first, so a file with lastModified 2000
                // comes before one with 1000.
                Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                // Subdirectories are included alongside files, each as its absolute path.
                for (int i = 0; i < arr_files.length; i++) {
                        arr_lst1.add(arr_files[i].getAbsolutePath());
                }

            }
        }else {
            tv_no_file.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Renames the hidden file of hidelist entry position inside its own folder. The field starts
     * with the current name, extension included, and the typed text replaces it whole. If the file
     * no longer exists, no dialog is shown.
     */
    public void showRenameDialog(Context context, int position) {
        d_folder = new Dialog(gun_vault_OpenVault.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.gun_vault_dialog_file_name);
        LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
        ImageView btn_save, btn_cancel;
        btn_save = d_folder.findViewById(R.id.btn_save);
        btn_cancel = d_folder.findViewById(R.id.btn_cancel);
        final EditText et_name = d_folder.findViewById(R.id.et_name);
        TextView tv_name = d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Rename File");
        File myfile=new File(hidelist.get(position).getNewPath());
        if (myfile.exists()) {
            et_name.setText(myfile.getName());
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
            para.width = screenwidth * 800 / 1080;
            para.height = screenheight * 530 / 1920;
            layout_save.setLayoutParams(para);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_folder.dismiss();
                }
            });
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!et_name.getText().toString().trim().equals("")) {
                        // The target stays in the same parent, so renaming a.jpg to b.jpg in
                        // /v/.Photos gives /v/.Photos/b.jpg.
                        String folderPath = String.valueOf(myfile.getParent());
                        String fileName = et_name.getText().toString().trim();
                        File currentFile = new File(folderPath, fileName);
                        if (currentFile.exists()) {
                            Toast.makeText(gun_vault_OpenVault.this, "File name already exist.", Toast.LENGTH_SHORT).show();
                        } else {
                            // When renameTo succeeds, a new entry keeps originalPath, takes the
                            // new path and is saved. When it fails, list and file stay unchanged,
                            // but the activity still restarts.
                            boolean result = myfile.renameTo(currentFile);
                            d_folder.dismiss();
                            if (result) {
                                gun_HideModal dto=new gun_HideModal();
                                dto.setOriginalPath(hidelist.get(position).getOriginalPath());
                                dto.setNewPath(currentFile.getAbsolutePath());
                                hidelist.set(position,dto);
                                saveSharedPreferencesLogList(gun_vault_OpenVault.this,hidelist);
                            }
                            adapter1.notifyDataSetChanged();
                            Intent intent = new Intent(gun_vault_OpenVault.this, gun_vault_OpenVault.class);
                            intent.putExtra("cat", category);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        Toast.makeText(gun_vault_OpenVault.this, "Enter File Name First", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            d_folder.show();
        }
    }

    /**
     * Uses the same rename flow for arr_lst1 rows: path names the file and position its row.
     */
    public void showRenameDialog1(Context context, int position,String path) {
        d_folder = new Dialog(gun_vault_OpenVault.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.gun_vault_dialog_file_name);
        LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
        ImageView btn_save, btn_cancel;
        btn_save = d_folder.findViewById(R.id.btn_save);
        btn_cancel = d_folder.findViewById(R.id.btn_cancel);
        final EditText et_name = d_folder.findViewById(R.id.et_name);
        TextView tv_name = d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Rename File");
        File file=new File(path);
        if (file.exists()) {
            et_name.setText(file.getName());
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
            para.width = screenwidth * 800 / 1080;
            para.height = screenheight * 530 / 1920;
            layout_save.setLayoutParams(para);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_folder.dismiss();
                }
            });
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!et_name.getText().toString().trim().equals("")) {

                        File currentFile = new File(String.valueOf(file.getParent()), et_name.getText().toString().trim());
                        if (currentFile.exists()) {
                            Toast.makeText(gun_vault_OpenVault.this, "File name already exist.", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean result = file.renameTo(currentFile);
                            d_folder.dismiss();
                            if (result) {
                                // Only the in-memory path is updated. The restart rebuilds the
                                // list from the folder anyway.
                                arr_lst1.set(position,currentFile.getAbsolutePath());
                            }
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent(gun_vault_OpenVault.this, gun_vault_OpenVault.class);
                            intent.putExtra("cat", category);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        Toast.makeText(gun_vault_OpenVault.this, "Enter File Name First", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            d_folder.show();
        }
    }
    /**
     * Sends the file through the system chooser using a FileProvider URI, with a MIME family
     * guessed from the extension and a promotional text built from string resources.
     */
    public void shareFile(String imagePath) {
        File f = new File(imagePath);
        String fileName = f.getName();
        String ext = gun_LVI_CreationAdapter.getExt(fileName);
        Log.e("extension",""+ext);
        Uri photoURI = FileProvider.getUriForFile(gun_vault_OpenVault.this, getPackageName() + ".provider", new File(imagePath));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".gif") || ext.equals(".bmp")) {
            sharingIntent.setType("image/*");
        } else if (ext.equals(".txt")) {
            sharingIntent.setType("text/*");
        } else {
            sharingIntent.setType("video/*");
        }
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // The text joins three string resources, then appends the package name to the share link
        // resource.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)+"\n"+getResources().getString(R.string.app_name)+"\n"+getResources().getString(R.string.share_app_link)+getPackageName());
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }


    /**
     * Serializes the whole list with Gson and commits it synchronously under the key myJson in the
     * file named by prefvalue, replacing the previous JSON. The boolean returned by commit is
     * ignored.
     */
    public void saveSharedPreferencesLogList(Context context, List<gun_HideModal> list) {
        SharedPreferences mPrefs = context.getSharedPreferences(prefvalue, MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String  json = gson.toJson(list);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }


    /**
     * Returns a new empty list when nothing is stored. Otherwise Gson rebuilds the list through a
     * TypeToken, because List's element type is erased at runtime.
     */
    public List<gun_HideModal> loadSharedPreferencesLogList(Context context) {
        List<gun_HideModal> savedList = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences(prefvalue, MODE_PRIVATE);
        Gson gson = new Gson();
        String  json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            savedList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<gun_HideModal>>() {
            }.getType();
            savedList = gson.fromJson(json, type);
        }

        return savedList;
    }

    /**
     * After the default back handling finishes this activity, the category screen is started
     * explicitly, the same as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hidelist.clear();
        if (d_folder != null) {
            d_folder.dismiss();
        }
        if (d_delete!=null){
            d_delete.dismiss();
        }
        if (pd != null) {
            pd.dismiss();
        }
        startActivity(new Intent(gun_vault_OpenVault.this, gun_vault_Vault_Category.class));
        finish();
    }

    /**
     * Offers two restore targets for a Photos or Videos entry: the original folder stored in the
     * entry, or a vault folder under app_folder1. Other categories get no dialog.
     */
    public void restoreFile(int position){
        if (category.equals("Photos")||category.equals("Videos")){
                d_delete = new Dialog(gun_vault_OpenVault.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.gun_vault_dialog_restore_option);
                TextView tv_path2=d_delete.findViewById(R.id.tv_path2);
                TextView tv_original=d_delete.findViewById(R.id.tv_original);
                TextView tv_vault_folder=d_delete.findViewById(R.id.tv_vault_folder);
                TextView tv_title=d_delete.findViewById(R.id.tv_title);
                LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
                LinearLayout layout_original=d_delete.findViewById(R.id.layout_original);
                LinearLayout layout_vault=d_delete.findViewById(R.id.layout_vault);
                LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) main_delete.getLayoutParams();
                // On a 1080x1920 screen this gives 799x561 pixels. Other screens scale both sides
                // in proportion.
                para.width=799*getResources().getDisplayMetrics().widthPixels/1080;
                para.height=561*getResources().getDisplayMetrics().heightPixels / 1920;
                main_delete.setLayoutParams(para);
                final TextView tv_path1=d_delete.findViewById(R.id.tv_path1);
                tv_path1.setText(hidelist.get(position).getOriginalPath()); //Original Folder where item Stored
                File rootfolder=new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder1));// Root Folder
                if (!rootfolder.exists()) {                                     // Making Root file
                    rootfolder.mkdirs();
                }
            // The vault choice goes to the photos1 or Videos1 subfolder of app_folder1, created
            // when missing. vaulFolder is set here, before either click can read it.
            if (category.equals("Photos")){
                vaulFolder=new File(rootfolder,getResources().getString(R.string.photos1));
                if (!vaulFolder.exists()){
                    vaulFolder.mkdirs();
                }
            }
            else if (category.equals("Videos")){
              vaulFolder=new File(rootfolder,getResources().getString(R.string.Videos1));
                if (!vaulFolder.exists()){
                    vaulFolder.mkdirs();
                }
            }
                tv_path2.setText(vaulFolder.getAbsolutePath());    //Vault Folder Path
                layout_original.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is looked up again by position at click time, so hidelist must
                        // not shift between opening the dialog and the tap.
                        File myfile=new File(hidelist.get(position).getNewPath());
                        if (myfile.exists()){
                            String filename=myfile.getName();   //filename
                            String sourcemain=myfile.getParent();// get source path
                            Log.e("filename",""+filename);
                            Log.e("folder",""+sourcemain);
                            // For an entry with newPath /v/.Photos/a.jpg and originalPath /o/DCIM,
                            // the destination is /o/DCIM/a.jpg.
                            File newPath=new File(hidelist.get(position).getOriginalPath(),filename);//destination path where video store
                            String video_path=newPath.getAbsolutePath();
                            Log.e("videopath",""+video_path);
                            try {
                                // The source folder and destination folder each get a trailing
                                // slash, because moveFile joins them to the file name by plain
                                // string concatenation.
                                moveFile(video_path,sourcemain+"/",filename,hidelist.get(position).getOriginalPath()+"/");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy closes the dialog and returns before hidelist
                                // changes, so the entry and its hidden file stay as they were.
                                d_delete.dismiss();
                                return;
                            }
                            try {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
                            } catch (Exception e) {
                            }
                            // The entry is removed and persisted only when the hidden file
                            // existed and was moved. Otherwise the dialog just closes and the
                            // entry stays in the list.
                            hidelist.remove(position);
                            saveSharedPreferencesLogList(gun_vault_OpenVault.this,hidelist);
                            adapter1.notifyDataSetChanged();
                        }
                        d_delete.dismiss();
                    }
                });
                // Works the same as the original-folder option, except the file lands in
                // vaulFolder instead of the stored originalPath.
                layout_vault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File myfile=new File(hidelist.get(position).getNewPath());
                        if (myfile.exists()){
                            String filename=myfile.getName();   //filename
                            String sourcemain=myfile.getParent();// get source path
                            Log.e("filename",""+filename);
                            Log.e("folder",""+sourcemain);
                            File newPath=new File(vaulFolder,filename);// destination path where video store
                            String newPath1=newPath.getAbsolutePath();
                            Log.e("videopath",""+newPath1);
                            try {
                                moveFile(newPath1,sourcemain+"/",filename,vaulFolder+"/");
                            } catch (IOException e) {
                                e.printStackTrace();
                                d_delete.dismiss();
                                return;
                            }
                            try {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
                            } catch (Exception e) {
                            }
                            hidelist.remove(position);
                            saveSharedPreferencesLogList(gun_vault_OpenVault.this,hidelist);
                            adapter1.notifyDataSetChanged();
                        }
                        d_delete.dismiss();
                    }
                });
            d_delete.show();
        }
    }
    /**
     * Restores a file from arr_lst1 either to a public folder chosen by category or to
     * app_folder1/<category>. path names the file, and position is the row dropped after a move.
     */
    public void restoreFile1(int position,String path){
        if (category.equals("Files")) {
            // DIRECTORY_DOCUMENTS exists only from API 19 (KITKAT). Older devices, or a missing
            // public folder, fall back to creating Documents at the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File mypath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                if (mypath.exists()) {
                    originalFolder = new File(mypath.getAbsolutePath());
                } else {
                    File mypath1 = new File(Environment.getExternalStorageDirectory(), "Documents");
                    if (!mypath1.exists()) {
                        mypath1.mkdirs();
                    }
                    originalFolder = new File(mypath1.getAbsolutePath());
                }
            } else {
                File mypath1 = new File(Environment.getExternalStorageDirectory(), "Documents");
                if (!mypath1.exists()) {
                    mypath1.mkdirs();
                }
                originalFolder = new File(mypath1.getAbsolutePath());
            }
        }
        else if (category.equals("Camera")||category.equals("Record")) {
            // Camera and Record restore into the public DCIM folder, or a DCIM folder created at
            // the storage root when that is missing.
            File DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (DCIM.exists()) {
                originalFolder = new File(DCIM.getAbsolutePath());
            } else {
                File mypath1 = new File(Environment.getExternalStorageDirectory(), "DCIM");
                if (!mypath1.exists()) {
                    mypath1.mkdirs();
                }
                originalFolder = new File(mypath1.getAbsolutePath());
            }
        }
        else if (category.equals("Folders")){
            // Folders restore straight to the external storage root.
            originalFolder=new File(Environment.getExternalStorageDirectory().toString());
        }
        d_delete = new Dialog(gun_vault_OpenVault.this);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.gun_vault_dialog_restore_option);
        TextView tv_path2 = d_delete.findViewById(R.id.tv_path2);
        TextView tv_original = d_delete.findViewById(R.id.tv_original);
        TextView tv_vault_folder = d_delete.findViewById(R.id.tv_vault_folder);
        TextView tv_title = d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete = d_delete.findViewById(R.id.main_delete);
        LinearLayout layout_original = d_delete.findViewById(R.id.layout_original);
        LinearLayout layout_vault = d_delete.findViewById(R.id.layout_vault);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) main_delete.getLayoutParams();
        // On a 1080x1920 screen this dialog is 1000x600 pixels, larger than the Photos/Videos
        // version.
        para.width = 1000 * getResources().getDisplayMetrics().widthPixels / 1080;
        para.height = 600 * getResources().getDisplayMetrics().heightPixels / 1920;
        main_delete.setLayoutParams(para);
        final TextView tv_path1 = d_delete.findViewById(R.id.tv_path1);
        tv_path1.setText(originalFolder.getAbsolutePath());
        File rootfolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder1));

        // Root Folder
        if (!rootfolder.exists()) {
            // Making Root file
            rootfolder.mkdirs();
        }
        // The vault target is named exactly after the category, such as app_folder1/Camera.
        vaulFolder = new File(rootfolder, category);
        if (!vaulFolder.exists()) {
            vaulFolder.mkdirs();
        }
        tv_path2.setText(vaulFolder.getAbsolutePath());
        layout_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // path, not arr_lst1 entry position, chooses the file. position only picks the row
                // to drop afterwards.
                File myfile = new File(path);
                if (myfile.exists()) {
                    String filename = myfile.getName();
                    String sourcemain = myfile.getParent();
                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + sourcemain);
                    File newpath = new File(originalFolder, filename);
                    String video_path = newpath.getAbsolutePath();
                    Log.e("videopath", "" + video_path);
                    try {
                        moveFile(video_path, sourcemain + "/", filename, originalFolder + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        d_delete.dismiss();
                        return;
                    }
                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newpath)));
                    } catch (Exception e) {
                    }
                    // Only the in-memory row is removed. Nothing is saved, since this list is
                    // rebuilt from the category folder on every load.
                    arr_lst1.remove(position);
                    adapter.notifyDataSetChanged();
                }
                d_delete.dismiss();
            }
        });
        layout_vault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File myfile = new File(path);
                if (myfile.exists()) {
                    String filename = myfile.getName();
                    String sourcemain = myfile.getParent();
                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + sourcemain);
                    File newpath = new File(vaulFolder, filename);
                    String video_path = newpath.getAbsolutePath();
                    Log.e("videopath", "" + video_path);
                    try {
                        moveFile(video_path, sourcemain + "/", filename, vaulFolder + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        d_delete.dismiss();
                        return;
                    }
                    try {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newpath)));
                    } catch (Exception e) {
                    }
                    arr_lst1.remove(position);
                    adapter.notifyDataSetChanged();
                }
                d_delete.dismiss();
            }
        });
        d_delete.show();
    }


    /**
     * Unhides a whole directory off the main thread, then updates its row.
     */
    public void restoreDirec(int pos,String direc){
        RestoreDirectory directory=new RestoreDirectory(pos,direc);
        directory.execute();
    }

    public class RestoreDirectory extends AsyncTask<Void,Void,Void>{
        String direc="";
        int pos;
        /**
         * This dialog is separate from the activity's pd field, so the dismiss calls on the back
         * paths and in onDestroy do not reach it.
         */
        ProgressDialog pd;
        public RestoreDirectory(int pos,String direc) {
            this.direc=direc;
            this.pos=pos;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(gun_vault_OpenVault.this);
            pd.setMessage("Unhide directory");
            // Not cancelable, so the user cannot dismiss it while files are still being moved.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
           restoreDirectory(pos,direc);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd!=null){
                pd.dismiss();
            }
            // A directory left with no entries at all is deleted. listFiles counts subfolders too,
            // so a directory holding only one subfolder stays on disk. The next check still drops
            // its row, because it has zero regular files.
            if (new File(direc).exists()&&new File(direc).listFiles().length<=0){
                new File(direc).delete();
            }
            // The row is removed only when no file is left in the directory, so a failed move
            // keeps it listed.
            if (!new File(direc).exists()||new File(direc).listFiles(File::isFile).length<=0){
                arr_lst1.remove(pos);
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Called from RestoreDirectory.doInBackground. It moves the regular files directly inside
     * direc into app_folder1/folder1/<direc's name>.
     */
    public void restoreDirectory(int position,String direc){
        File rootfolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder1));

        // Root Folder
        if (!rootfolder.exists()) {
            // Making Root file
            rootfolder.mkdirs();
        }
        // Common parent for every restored folder, created on first use together with app_folder1.
        File recover=new File(rootfolder,getResources().getString(R.string.folder1));
        if (!recover.exists()) {
            recover.mkdirs();
        }
        if (category.equals("Folders")){
            originalFolder=new File(Environment.getExternalStorageDirectory().toString());
        }
        File file1=new File(direc);
        if (file1.exists()&&file1.isDirectory()){
            File[] imagelist=file1.listFiles();
            // Only direct children are handled. Subdirectories are logged and left where they are.
            if (imagelist.length>0){
                for (int i=0;i<imagelist.length;i++){
                    String path=imagelist[i].getAbsolutePath();
                    if (new File(path).isDirectory()){
                        Log.e("dir",""+new File(path).isDirectory());
                    }
                    else {
                        Log.e("parent",""+new File(path).getParent());
                        // parent is direc's own name, because every entry comes from direc's
                        // listing. Files listed from /s/.Folders/trip therefore land in
                        // recover/trip.
                        String parent=new File(path).getParentFile().getName();
                        String parent2=new File(path).getParentFile().getParent();
                        Log.e("parentFile",""+parent);
                        Log.e("parentFile1",""+parent2);
                        // ".Folders" has 8 characters, so the substring starts right after it:
                        // /s/.Folders/trip/a.jpg gives /trip/a.jpg. The value is only logged.
                        String finishpath=path.substring(path.indexOf(".Folders")+8);
                        Log.e("finish",""+finishpath);
                        // Restored files keep their hidden folder's name
                        File file = new File(recover,parent);
                        if (!file.exists()){
                            file.mkdirs();
                        }
                        String path1=file.getAbsolutePath();
                        if (imagelist[i].exists()){
                            String filename=imagelist[i].getName();   //filename
                            String sourcemain=imagelist[i].getParent();// get source path
                            Log.e("filename",""+filename);
                            Log.e("folder",""+sourcemain);
                            File newPath=new File(path1,filename);// destination path where video store
                            String newPath1=newPath.getAbsolutePath();
                            Log.e("videopath",""+newPath1);
                            try {
                                // A failed move is printed and the loop goes on. That file stays
                                // in direc, which keeps the row listed in onPostExecute.
                                moveFile(newPath1,sourcemain+"/",filename,path1+"/");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newPath)));
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Deletes the file at newPath, then removes its entry from hidelist and from the stored JSON.
     */
    public void showDeleteDialog(Context context,int position){
        d_delete=new Dialog(context);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.gun_vault_dialog_delete);
        ImageView img_delete=d_delete.findViewById(R.id.img_delete);
        ImageView img_cancel=d_delete.findViewById(R.id.img_cancel);
        TextView tv_title=d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
        TextView tv_desc=d_delete.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure you want to delete this file ?");
        LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) main_delete.getLayoutParams();
        para.width=799*context.getResources().getDisplayMetrics().widthPixels/1080;
        para.height=530*context.getResources().getDisplayMetrics().heightPixels / 1920;
        main_delete.setLayoutParams(para);
        LinearLayout.LayoutParams para1=(LinearLayout.LayoutParams)img_delete.getLayoutParams();
        // Both buttons share one LayoutParams object set to 328/1080 of the width by 187/1920 of
        // the height, which is 328x187 pixels on a 1080x1920 screen.
        para1.width=328*context.getResources().getDisplayMetrics().widthPixels/1080;
        para1.height=187*context.getResources().getDisplayMetrics().heightPixels/1920;
        img_delete.setLayoutParams(para1);
        img_cancel.setLayoutParams(para1);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_delete.dismiss();
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of delete is not checked. The entry is removed and saved even when
                // the file was already gone.
                new File(hidelist.get(position).getNewPath()).delete();
                hidelist.remove(position);
                saveSharedPreferencesLogList(gun_vault_OpenVault.this,hidelist);
                adapter1.notifyDataSetChanged();
                d_delete.dismiss();

            }
        });
        d_delete.show();

    }

    /**
     * Confirms, then deletes the file at path and drops row position from arr_lst1. Nothing is
     * saved, since this list comes from the folder.
     */
    public void showDeleteDialog1(Context context,int position,String path){
        d_delete=new Dialog(context);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.gun_vault_dialog_delete);
        ImageView img_delete=d_delete.findViewById(R.id.img_delete);
        ImageView img_cancel=d_delete.findViewById(R.id.img_cancel);
        TextView tv_title=d_delete.findViewById(R.id.tv_title);
        LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
        TextView tv_desc=d_delete.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure you want to delete this file ?");
        LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) main_delete.getLayoutParams();
        para.width=799*context.getResources().getDisplayMetrics().widthPixels/1080;
        para.height=530*context.getResources().getDisplayMetrics().heightPixels / 1920;
        main_delete.setLayoutParams(para);
        LinearLayout.LayoutParams para1=(LinearLayout.LayoutParams)img_delete.getLayoutParams();
        para1.width=328*context.getResources().getDisplayMetrics().widthPixels/1080;
        para1.height=187*context.getResources().getDisplayMetrics().heightPixels/1920;
        img_delete.setLayoutParams(para1);
        img_cancel.setLayoutParams(para1);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_delete.dismiss();
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file=new File(path);
                if (file.exists()){
                    file.delete();
                }
                // The row is removed whether or not the file existed, keeping the list in step
                // with the adapter.
                arr_lst1.remove(position);
                adapter.notifyDataSetChanged();
                d_delete.dismiss();

            }
        });
        d_delete.show();

    }

    /**
     * Moves a file by copying its bytes and then deleting the source. It reads src+toLocation and
     * writes path+toLocation, so src and path must end with a separator.
     */
    public void moveFile(String outputFile,String src, String toLocation, String path) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File (path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // With src "/v/.Photos/" and toLocation "a.jpg", the input is /v/.Photos/a.jpg.
            in= new FileInputStream(src + toLocation);
            out = new FileOutputStream(path + toLocation);
            try{
                File mypath=new File(path,toLocation);
                String path1=mypath.getAbsolutePath();
                Log.e("videopath",""+path1);
                // The scan request goes out as soon as the destination is opened, before any bytes
                // are copied. A failure to send it is ignored.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mypath)));
            }
            catch (Exception e1){

            }
        } catch (Exception e) {
            // If opening fails, the input is closed when it was opened and the exception is
            // rethrown with the source untouched. Rethrowing a caught Exception still fits throws
            // IOException, because Java's precise rethrow sees only the checked types from the
            // try.
            if (in != null) {
                in.close();
            }
            throw e;
        }

        // Copies 1024 bytes at a time until read returns -1 at the end of the input.
        byte[] buf = new byte[1024];
        try {
            while (true) {
                int len;
                try {
                    len = in.read(buf);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        } finally {
            // The finally block closes both streams even when a read or write fails. The exception
            // then propagates, so the source delete after this block runs only when the copy
            // completed.
            in.close();
            out.flush();
            out.close();
        }

        // delete the original file
        new File(src + toLocation).delete();

    }
    /**
     * Lists a folder into arr_lst1 off the main thread behind a progress dialog, then installs the
     * grid and adapter.
     */
    public class loadVault extends AsyncTask<Void,Void,Void>{
        String folderpath;
        ProgressDialog pd;
        public loadVault(String folderpath) {
            this.folderpath=folderpath;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(gun_vault_OpenVault.this);
            pd.setMessage("Loading Files");
            // This dialog keeps the default cancelable setting, unlike the one in
            // RestoreDirectory.
            pd.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            getFilesFromSD(folderpath);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // With at least one path, the list shows in a 3-column grid. An empty folder shows
            // only the empty message.
            if (arr_lst1!=null&&arr_lst1.size()>0){
                tv_no_file.setVisibility(View.GONE);
                rcv_vault.setLayoutManager(new GridLayoutManager(gun_vault_OpenVault.this,3));
                adapter=new gun_LVI_CreationAdapter(gun_vault_OpenVault.this,arr_lst1,category,is_list);
                rcv_vault.setAdapter(adapter);
            }
            else {
                tv_no_file.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records that the activity has been paused. onCreate resets the flag to false.
     */
    @Override
    public void onPause() {
        super.onPause();
        is_pause=true;
    }
}
