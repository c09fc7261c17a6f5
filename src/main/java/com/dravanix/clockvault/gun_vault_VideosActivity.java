/*
 * Shows the media of one folder in a three-column grid and lets the user mark items. It copies its
 * list and flags in onCreate from the static lists of gun_vault_ImageFolderActivity when FROM is
 * "Images", and from gun_vault_VideoFolderActivity otherwise. Each mark is kept twice: as a
 * per-position flag in selected and as a path in imagesSelected, in the order of marking. The lock
 * button runs SaveToStorage, which moves each marked file through moveFile, scans the paths and
 * then opens the next screen. Records of moves live as one Gson JSON list of gun_HideModal under
 * the HIDE_VIDEO preferences, loaded in onCreate and written back whole after each change.
 */
package com.dravanix.clockvault;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid for picking videos, or images when FROM is "Images", to move into the app's Videos folder.
 * Each move is recorded in preferences. Given a hidden folder as "path" (with "cat"), the picked
 * files go into that folder instead, unrecorded, and leaving reopens that folder.
 */
public class gun_vault_VideosActivity extends AppCompatActivity {
    ImageView img_back, img_cancel, img_lock, img_multiple;
    RecyclerView rcv_images;
    public List<String> mediaList = new ArrayList<>();
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    gun_PVMS_ImageAdapter mAdapter;
    /**
     * Static lists that outlive the activity; populateRecyclerView re-derives each flag from
     * imagesSelected so both views of the marks agree.
     */
    public static List<Boolean> selected = new ArrayList<>();
    public static List<Bitmap> all_bmp = new ArrayList<>();
    public static ArrayList<String> imagesSelected = new ArrayList<>();
    Dialog dialog_create_video;
    boolean is_pause = false;
    /**
     * In-memory copy of the HIDE_VIDEO list; SaveToStorage appends to it and saves the whole list
     * again after each append or removal.
     */
    List<gun_HideModal> objVideoList;
    public static String parent;
    File root, Videos;
    String folder_path, category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_images);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        img_back = findViewById(R.id.img_back);
        img_cancel = findViewById(R.id.img_cancel);
        img_lock = findViewById(R.id.img_lock);
        img_multiple = findViewById(R.id.img_multiple);
        rcv_images = findViewById(R.id.rcv_images);
        objVideoList = loadSharedPreferencesLogList(this);
        // mkdir makes a single level, so the app folder is created before its Videos subfolder.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
        if (!root.exists()) {
            root.mkdir();
        }
        Videos = new File(root, getResources().getString(R.string.Videos));
        if (!Videos.exists()) {
            Videos.mkdir();
        }

        mediaList.clear();
        selected.clear();

        // path and cat stay null unless the screen was opened for a hidden folder, and a null
        // folder_path selects the default Videos flow everywhere below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parent = extras.getString("FROM");
            folder_path = extras.getString("path");
            category = extras.getString("cat");
        }

        // selected is copied along with the media so that its size matches mediaList, one flag per
        // grid position.
        if (parent.equals("Images")) {
            mediaList.addAll(gun_vault_ImageFolderActivity.imagesList);
            selected.addAll(gun_vault_ImageFolderActivity.selected);
        } else {
            mediaList.addAll(gun_vault_VideoFolderActivity.videosList);
            selected.addAll(gun_vault_VideoFolderActivity.selected);
        }
        populateRecyclerView();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folder_path != null) {
                    openFolder();
                } else {
                    startActivity(new Intent(gun_vault_VideosActivity.this, gun_vault_VideoFolderActivity.class));
                }
                finish();
            }
        });
        // Unmarks everything: imagesSelected is emptied and selected is rebuilt with one false per
        // item.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Resets, then marks every item, so a second press gives the same result rather than
        // unmarking. Example: items a, b, c end as imagesSelected [a, b, c] and selected [true,
        // true, true].
        img_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagesSelected.clear();
                selected.clear();
                for (int i = 0; i < mediaList.size(); i++) {
                    selected.add(false);
                }

                mAdapter.notifyDataSetChanged();
                for (int pos = 0; pos < mediaList.size(); pos++) {
                    imagesSelected.add(mediaList.get(pos));
                    selected.set(pos, !selected.get(pos));
                    mAdapter.notifyItemChanged(pos);
                }
            }
        });
        img_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("imagesel", "" + imagesSelected.size());
                // Nothing runs, and no dialog shows, when no item is marked.
                if (imagesSelected != null && imagesSelected.size() > 0) {
                    new SaveToStorage().execute();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable "Please Wait" dialog whose spinner is sized against a 1080x1920
     * reference. On a 720x1280 screen, that is 225*720/1080 = 150 wide and 225*1280/1920 = 150
     * high. It turns once every 3000 ms without end.
     */
    public void makeDialog() {
        dialog_create_video = new Dialog(this);
        dialog_create_video.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_create_video.getWindow().getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        dialog_create_video.setCancelable(false);
        dialog_create_video.setContentView(R.layout.gun_vault_dialog_create_video);
        ImageView img_progress = dialog_create_video.findViewById(R.id.img_progress);
        TextView tv_title = dialog_create_video.findViewById(R.id.tv_title);
        tv_title.setText("Please Wait");

        LinearLayout.LayoutParams loading_param = (LinearLayout.LayoutParams) img_progress.getLayoutParams();
        loading_param.width = (225 * screenwidth) / 1080;
        loading_param.height = (225 * screenheight) / 1920;
        img_progress.setLayoutParams(loading_param);

        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(3000);
        img_progress.setAnimation(rotate);
        img_progress.startAnimation(rotate);
    }

    /**
     * Copies OldDir + inputFile to outputPath + inputFile, then deletes the source. Both
     * directories must end in "/" because they are joined by plain string concatenation. An
     * existing target file is truncated and overwritten. A file that cannot be opened or copied
     * throws, and the source stays.
     */
    public void moveFile(String Str_New_Path, String OldDir, String inputFile, String outputPath) throws IOException {
        // Initialize input and output streams to null
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File mediaScan = null;
        try {
            // Create a new file object for the output directory
            File dir = new File(outputPath);
            // If the output directory does not exist, create it
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders of the target.
                dir.mkdirs();
            }
            // Open input stream to read from the input file
            inputStream = new FileInputStream(OldDir + inputFile);
            // Open output stream to write to the output file
            outputStream = new FileOutputStream(outputPath + inputFile);

            try {
                // The scan request goes out once the target file is open, before any bytes are
                // copied into it.
                mediaScan = new File(outputPath, inputFile);
                String outputpath = mediaScan.getAbsolutePath();
                Log.e("videopath", "" + outputpath);
                // Asks the media scanner to index the new path. Any failure here is ignored.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaScan)));
            } catch (Exception e) {
            }
        } catch (IOException e) {
            // A file that cannot be opened goes to the caller, after the one already open closes.
            if (inputStream != null) inputStream.close();
            throw e;
        }
        // Initialize a buffer to hold data as it is transferred
        byte[] buffer = new byte[1024];
        int read;
        try {
            // Read data from input stream and write it to output stream until there is no more data to read
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            // Close input stream and flush and close output stream, on an error too
            inputStream.close();
            inputStream = null;
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        }

        // Create a new file object for the original file and delete it
        File fdelete = new File(OldDir + inputFile);
        if (fdelete.exists()) {
            fdelete.delete();
        }
    }

    /**
     * Raw AsyncTask with no parameters; onPreExecute runs on the UI thread and shows the dialog
     * before doInBackground starts.
     */
    public class SaveToStorage extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            makeDialog();
            dialog_create_video.show();
        }

        @SuppressLint("WrongThread")
        @Override
        public Object doInBackground(Object[] objects) {
            // The folders are made again here with mkdirs in case they are gone since onCreate;
            // the hidden-folder path then replaces Videos as the target.
            root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder));
            if (!root.exists()) {
                root.mkdirs();
            }
            Videos = new File(root, getResources().getString(R.string.Videos));
            if (!Videos.exists()) {
                Videos.mkdirs();
            }
            // Given a hidden folder, the files go there instead (moveFile creates it if needed).
            if (folder_path != null) {
                Videos = new File(folder_path);
            }

            // Walks the paths in marking order; a path whose file no longer exists is not moved,
            // but it is still scanned below.
            for (int i = 0; i < imagesSelected.size(); i++) {
                String yourFilePath = imagesSelected.get(i);
                File yourFile = new File(yourFilePath);
                if (yourFile.exists()) {
                    String filename = yourFile.getName(); // your file name
                    String filepath = yourFile.getParent();
                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + filepath);

                    File outputPath = new File(Videos, filename);
                    String outputpath = outputPath.getAbsolutePath();
                    Log.e("videopath", "" + outputpath);
                    // Moves into a hidden folder are not recorded in HIDE_VIDEO.
                    if (folder_path == null) {
                        // The record is saved before the move, and if the move throws, the catch
                        // below removes the last element, which is this same record, and saves
                        // again.
                        gun_HideModal objHideModal = new gun_HideModal();
                        objHideModal.setNewPath(outputpath);
                        objHideModal.setOriginalPath(filepath);
                        objVideoList.add(objHideModal);
                        saveSharedPreferencesLogList(gun_vault_VideosActivity.this, objVideoList);
                    }
                    try {
                        // Example: /storage/emulated/0/DCIM/clip.mp4 gives filename clip.mp4 and
                        // filepath /storage/emulated/0/DCIM. So moveFile reads
                        // /storage/emulated/0/DCIM/clip.mp4 and writes clip.mp4 inside the target
                        // folder; the trailing "/" on both folders is what the concatenation
                        // needs.
                        moveFile(outputpath, filepath + "/", filename, Videos.getAbsolutePath() + "/");
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The file did not move: its record goes again.
                        if (folder_path == null) {
                            objVideoList.remove(objVideoList.size() - 1);
                            saveSharedPreferencesLogList(gun_vault_VideosActivity.this, objVideoList);
                        }
                    }
                }

                try {
                    // Scans the old path so media listings can drop the file that was moved away.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagesSelected.get(i)))));
                } catch (Exception e) {
                }
            }

            // After the whole batch, the target folder is scanned and both static selection lists
            // are emptied, so the next screen starts with nothing marked.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Videos)));
            selected.clear();
            imagesSelected.clear();
            dialog_create_video.dismiss();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(Videos)));
            // Same choice as the back button: a hidden folder is reopened, otherwise the video
            // folder list.
            if (folder_path != null) {
                openFolder();
            } else {
                startActivity(new Intent(gun_vault_VideosActivity.this, gun_vault_VideoFolderActivity.class));
            }
            finish();

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog_create_video != null && dialog_create_video.isShowing()) {
                dialog_create_video.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog_create_video != null && dialog_create_video.isShowing()) {
            dialog_create_video.dismiss();
        }
        if (folder_path != null) {
            openFolder();
        } else {
            startActivity(new Intent(gun_vault_VideosActivity.this, gun_vault_VideoFolderActivity.class));
        }
        finish();
    }

    /**
     * Reopens the hidden folder the files were picked for.
     */
    public void openFolder() {
        Intent i = new Intent(gun_vault_VideosActivity.this, gun_vault_Open_FolderActviity.class);
        i.putExtra("path", folder_path);
        i.putExtra("cat", category);
        startActivity(i);
    }

    /**
     * imagesSelected may still hold paths from earlier, so each flag is set from whether its path
     * is in it. Example: mediaList [a, b, c] with imagesSelected [b] gives selected [false, true,
     * false]. A change duration of 0 makes notifyItemChanged redraw a cell without a fade.
     */
    private void populateRecyclerView() {
        for (int pos = 0; pos < selected.size(); pos++) {
            if (imagesSelected.contains(mediaList.get(pos))) {
                selected.set(pos, true);
            } else {
                selected.set(pos, false);
            }
        }
        mAdapter = new gun_PVMS_ImageAdapter(this, mediaList, selected);
        rcv_images.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        rcv_images.getItemAnimator().setChangeDuration(0);
        rcv_images.setAdapter(mAdapter);
    }

    /**
     * pos is a grid position. An unmarked item is added only while fewer paths than items are
     * marked. A marked item is unmarked only when its path is found in imagesSelected. When
     * selected is empty, nothing changes.
     */
    public void onClickImage(int pos) {
        if (selected.size() > 0) {
            if (selected.get(pos).equals(false) && imagesSelected.size() < mediaList.size()) {
                imagesSelected.add(mediaList.get(pos));
                selected.set(pos, !selected.get(pos));
                mAdapter.notifyItemChanged(pos);
            } else if (selected.get(pos).equals(true)
                    && imagesSelected.indexOf(mediaList.get(pos)) != -1) { //Already added
                imagesSelected.remove(imagesSelected.indexOf(mediaList.get(pos)));
                selected.set(pos, !selected.get(pos));
                mAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Serializes the whole list to JSON under "myJson", replacing the earlier value; commit writes
     * synchronously before returning.
     */
    public static void saveSharedPreferencesLogList(Context context, List<gun_HideModal> logList) {
        SharedPreferences myPrefs = context.getSharedPreferences("HIDE_VIDEO", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(logList);
        prefsEditor.putString("myJson", json);
        prefsEditor.commit();
    }

    /**
     * A missing key reads as "" and gives an empty list; otherwise the TypeToken carries the
     * generic List type that Gson needs to rebuild gun_HideModal elements.
     */
    public static List<gun_HideModal> loadSharedPreferencesLogList(Context context) {
        List<gun_HideModal> savedList = new ArrayList<gun_HideModal>();
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_VIDEO", MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            savedList = new ArrayList<gun_HideModal>();
        } else {
            Type type = new TypeToken<List<gun_HideModal>>() {
            }.getType();
            savedList = gson.fromJson(json, type);
        }
        return savedList;
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
