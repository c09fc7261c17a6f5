/*
 * Shows the image paths chosen on the album screen as a selectable three-column grid and moves the
 * chosen photos into the app's photos folder. Selection is kept in two static lists: selected, a
 * per-position flag list parallel to mediaList, and imagesSelected, the chosen paths. onClickImage
 * and the cancel and select-all buttons keep these two lists in step and refresh the adapter. The
 * lock button starts SaveToStorage, which copies each chosen image as a rotated JPEG and records
 * each copy in SharedPreferences through the gun_HideModal list. It then deletes the originals
 * that were copied and returns to the album screen.
 */
package com.dravanix.clockvault;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class gun_vault_ImagesActivity extends AppCompatActivity {

    RecyclerView rcv_images;
    ImageView img_back,img_cancel,img_lock,img_multiple;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    /**
     * Static, so it keeps the last FROM value even when a later intent carries no extras. "Images"
     * takes the lists from the image album screen; any other value takes them from the video album
     * screen.
     */
    public static String parent;
    public List<String> mediaList = new ArrayList<>();
    gun_PVMS_ImageAdapter mAdapter;
    boolean is_pause = false;
    /**
     * One flag per mediaList position; a position shows as chosen when its flag is true.
     */
    public static List<Boolean> selected = new ArrayList<>();
    /**
     * During saving this holds only the bitmap being written; it is emptied after each successful
     * copy.
     */
    public static List<Bitmap> all_bmp = new ArrayList<Bitmap>();

    /**
     * Static, so the chosen paths outlive this activity and are re-applied by populateRecyclerView
     * when it opens again, until cancel or a finished save clears them.
     */
    public static ArrayList<String> imagesSelected = new ArrayList<>();
    Dialog dialog_create_video;
    File root;
    File photos;
    /**
     * Loaded from SharedPreferences at start and written back in full after every copied photo, so
     * earlier entries are kept.
     */
    List<gun_HideModal> objHideList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_images);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        img_back =  findViewById(R.id.img_back);
        img_cancel =  findViewById(R.id.img_cancel);
        img_lock =  findViewById(R.id.img_lock);
        img_multiple =  findViewById(R.id.img_multiple);
        rcv_images =  findViewById(R.id.rcv_images);

        objHideList = loadSharedPreferencesLogList(this);
        // The photos folder under the app folder on external storage is where the copies go; both
        // folders are created here and again before saving.
        root = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdir();
        }

        photos = new File(root,getResources().getString(R.string.photos));
        if (!photos.exists()) {
            photos.mkdir();
        }

        mediaList.clear();
        selected.clear();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            parent = bundle.getString("FROM");
        }

        if(parent.equals("Images")){
            mediaList.addAll(gun_vault_ImageFolderActivity.imagesList);
            selected.addAll(gun_vault_ImageFolderActivity.selected);
        }
        else {
            mediaList.addAll(gun_vault_VideoFolderActivity.videosList);
            selected.addAll(gun_vault_VideoFolderActivity.selected);
        }

        populateRecyclerView();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog_create_video!=null && dialog_create_video.isShowing()){
                    dialog_create_video.dismiss();
                }
                startActivity(new Intent(gun_vault_ImagesActivity.this, gun_vault_ImageFolderActivity.class));
                finish();
            }
        });

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                // Resets every flag to false while keeping one flag per item, so positions still
                // line up with mediaList.
                for (int i=0;i<mediaList.size();i++){
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        img_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears first so that paths already chosen are not added twice; every flag then
                // flips from false to true and each path is added once.
                imagesSelected.clear();
                selected.clear();
                for (int i=0;i<mediaList.size();i++){
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
                for (int i=0;i<mediaList.size();i++){
                    imagesSelected.add(mediaList.get(i));
                    selected.set(i,!selected.get(i));
                    mAdapter.notifyItemChanged(i);
                }
            }
        });

        img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("imagesel",""+imagesSelected.size());
                // Saving only starts when at least one path is chosen.
                if (imagesSelected!=null && imagesSelected.size()>0){
                    new SaveToStorage().execute();
                }
            }
        });
    }

    /**
     * Builds, but does not show, a non-cancelable waiting dialog with a spinning image.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(gun_vault_ImagesActivity.this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.gun_vault_dialog_create_video);

        ImageView img_progress = dialog_create_video.findViewById(R.id.img_progress);
        TextView tv_title = dialog_create_video.findViewById(R.id.tv_title);

        tv_title.setText("Please Wait");

        LinearLayout.LayoutParams loading_param = (LinearLayout.LayoutParams) img_progress.getLayoutParams();
        // Sizes scale from a 1080 by 1920 layout: on a 720 by 1280 screen the image is
        // 225*720/1080 = 150 by 225*1280/1920 = 150 pixels.
        loading_param.width = 225 * screenwidth / 1080;
        loading_param.height = 225 * screenheight / 1920;
        img_progress.setLayoutParams(loading_param);

        // One full turn around the image centre every 3000 ms, repeated without end.
        Animation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(3000);
        img_progress.setAnimation(rotation);
        img_progress.startAnimation(rotation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog_create_video!=null && dialog_create_video.isShowing()){
            dialog_create_video.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog_create_video!=null && dialog_create_video.isShowing()){
            dialog_create_video.dismiss();
        }
        startActivity(new Intent(gun_vault_ImagesActivity.this, gun_vault_ImageFolderActivity.class));
        finish();
    }

    /**
     * onPreExecute runs before doInBackground and creates the dialog, so dialog_create_video is
     * already set when the background step dismisses it.
     */
    public class SaveToStorage extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // mkdirs also creates missing parent folders, unlike the mkdir used in onCreate.
            root = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.app_folder));
            if (!root.exists()) {
                root.mkdirs();
            }

            photos = new File(root,getResources().getString(R.string.photos));
            if (!photos.exists()) {
                photos.mkdirs();
            }

            List<String> copied = new ArrayList<>();
            for (int i=0;i<imagesSelected.size();i++){
                File original = new File(imagesSelected.get(i));
                String mPath = null;
                if (original.exists()){
                    // The copy keeps the original file name; a name already taken in the photos
                    // folder gets a number in front, so no hidden photo is overwritten.
                    mPath = original.getName();
                    for (int n = 1; new File(photos, mPath).exists(); n++) mPath = n + "_" + original.getName();
                }
                Bitmap resize;

                // Example: a file tagged ORIENTATION_ROTATE_90 gives angle 90, so the decoded
                // bitmap is turned 90 degrees before it is written, because the JPEG written from
                // the bitmap carries no orientation tag of its own.
                int angle = getCameraPhotoOrientation(gun_vault_ImagesActivity.this, imagesSelected.get(i));
                System.gc();
                // Decoding is given the screen width and height. A null decode skips this file, so
                // it never enters copied and its original is not deleted.
                Bitmap thumbNail = gun_Clockvault_ARI_AdjustBitmap.decodeFile(new File(imagesSelected.get(i)), screenwidth, screenheight);
                resize = thumbNail == null ? null : rotate(thumbNail,angle);

                // Recorded only once the copy is written.
                if (resize != null && saveBitmapToLocal(photos.getAbsolutePath()+"/"+mPath,resize)) {
                    all_bmp.add(resize);

                    gun_HideModal obj = new gun_HideModal();
                    String fullPath = photos.getAbsolutePath()+"/"+mPath;
                    obj.setNewPath(fullPath);
                    // Only the original's folder is stored, not its file name; the copy's name may
                    // also carry a number prefix.
                    obj.setOriginalPath(original.getParent());
                    objHideList.add(obj);
                    saveSharedPreferencesLogList(gun_vault_ImagesActivity.this,objHideList);
                    copied.add(imagesSelected.get(i));
                    // The copy is on disk: its bitmap is let go before the next one is decoded.
                    all_bmp.clear();
                }
            }

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photos)));
            // Originals are deleted only after every copy has been attempted, and only those
            // whose copy was written.
            for (int i=0; i<imagesSelected.size(); i++) {

                File file = new File(imagesSelected.get(i));
                if (file.exists() && copied.contains(imagesSelected.get(i))) {
                    file.delete();
                }
            }
            // Both static selection lists are emptied so the next visit starts with nothing
            // chosen.
            selected.clear();
            imagesSelected.clear();

            dialog_create_video.dismiss();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photos)));
            startActivity(new Intent(gun_vault_ImagesActivity.this, gun_vault_ImageFolderActivity.class));
            finish();
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog_create_video!=null && dialog_create_video.isShowing()){
                dialog_create_video.dismiss();
            }
        }
    }

    /**
     * Rotates with filtering. createBitmap fits the output to the rotated bounds, so a 90 or 270
     * degree turn swaps width and height.
     */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        int height = bitmap.getHeight(), width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to degrees. Only the 90, 180 and 270 rotation values are
     * recognised; normal, mirrored or missing tags and any read error give 0.
     */
    public int getCameraPhotoOrientation(Context context, String comp) {
        int rotate = 0;
        try {
            File imageFile = new File(comp);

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
     * Writes a JPEG at quality 100. I/O errors are logged and swallowed; the result tells the
     * caller whether the file was written.
     */
    public boolean saveBitmapToLocal(String fullPath, Bitmap bmpImg) {
        try {
            Log.e("images",""+fullPath);
            File file = new File(fullPath);
            // Opening the stream replaces any file already at this path; the caller picks a free
            // name beforehand.
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = bmpImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            fos.flush();
            fos.close();
            return written;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("exception",e.toString());
        }
        return false;
    }

    /**
     * Re-marks each position from imagesSelected, matched by path, so a selection kept in the
     * static list shows again.
     */
    private void populateRecyclerView() {

        for (int i=0;i<selected.size();i++){
            if (imagesSelected.contains(mediaList.get(i))){
                selected.set(i,true);
            }else {
                selected.set(i,false);
            }
        }

        mAdapter = new gun_PVMS_ImageAdapter(gun_vault_ImagesActivity.this, mediaList,selected);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3); // 3 columns in the grid
        rcv_images.setLayoutManager(mLayoutManager);
        // A zero change duration makes a toggled cell redraw at once, without the change
        // animation.
        rcv_images.getItemAnimator().setChangeDuration(0);
        rcv_images.setAdapter(mAdapter);
    }

    /**
     * A tap on an unchosen item adds its path and sets its flag; a tap on a chosen item removes
     * its path and clears the flag. Nothing happens when selected is empty, and the add branch is
     * skipped once as many paths are chosen as there are items.
     */
    public void onClickImage(int i) {
        if (selected.size()>0){
            if (!selected.get(i).equals(true) && imagesSelected.size()<mediaList.size()) {
                imagesSelected.add(mediaList.get(i));
                selected.set(i,!selected.get(i));
                mAdapter.notifyItemChanged(i);
            } else if (selected.get(i).equals(true) && imagesSelected.indexOf(mediaList.get(i)) != -1) {
                imagesSelected.remove(imagesSelected.indexOf(mediaList.get(i)));
                selected.set(i,!selected.get(i));
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    //saving list of items
    public static void saveSharedPreferencesLogList(Context context, List<gun_HideModal> list) {
        // The whole list is stored as one JSON string under myJson; commit writes it before
        // returning.
        SharedPreferences sp = context.getSharedPreferences("HIDE_PHOTO", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("myJson", json);
        editor.commit();
    }

    //  getting list of items
    public static List<gun_HideModal> loadSharedPreferencesLogList(Context context) {
        List<gun_HideModal> list = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences("HIDE_PHOTO", MODE_PRIVATE);
        Gson gson = new Gson();
        // An absent key reads as an empty string, which yields a new empty list.
        String json = sp.getString("myJson", "");
        if (json.isEmpty()) {
            list = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<gun_HideModal>>() {}.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
