/*
 * Lists the files of one folder, named by the "path" extra, in a RecyclerView and lets the user
 * rename, delete, move or share each one. A background task reads the folder into arr_lst1 as
 * absolute paths, newest first, and only then builds the adapter. The dialog methods take a
 * position in that same list, change the file on disk, then edit the list and notify the adapter,
 * so they rely on the adapter already being set. The back and import buttons leave this screen and
 * pass the "cat" category along.
 */
package com.dravanix.clockvault;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class gun_vault_Open_FolderActviity extends AppCompatActivity {

    /**
     * Absolute paths of the folder's files, newest first. getFilesFromSD fills it, every adapter
     * here gets this same list object, and the position given to each dialog method indexes into
     * it.
     */
    public ArrayList<String> arr_lst1 = new ArrayList<>();
    String category;
    TextView tv_no_file;
    ImageView img_back, img_import, img_view;
    RecyclerView rcv_vault;
    String folderPath;
    File vaulFolder;
    File innerFolder;
    /**
     * Raw folder listing from the last load, kept after sorting.
     */
    public File[] arr_files;
    RecyclerView.LayoutManager manager;
    /**
     * False means grid. The first display is always a 2-column grid; the toggle switches between a
     * linear list (true) and a 3-column grid (false).
     */
    boolean is_list = false;
    gun_Folder_Creation_Adapter adapter;

    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Held in a field so the rename dialog's save and cancel listeners can dismiss it.
     */
    Dialog d_folder;
    boolean is_pause = false;
    gun_interstialad gun_interstialad;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_open_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gun_interstialad = new gun_interstialad(this);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;

        tv_no_file = findViewById(R.id.tv_no_file);
        img_back = findViewById(R.id.img_back);
        img_import = findViewById(R.id.img_import);
        img_view = findViewById(R.id.img_view);
        rcv_vault = findViewById(R.id.rcv_vault);

        // Reads the "cat" and "path" extras. Without a path no task runs and the empty-folder
        // message shows.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getString("cat");
             this.folderPath = extras.getString("path");
            Log.e("folderpath", "" + folderPath);
        }

        if (folderPath != null) {
            // Loading is asynchronous, so arr_lst1 is empty and no adapter exists until
            // onPostExecute runs.
            new loadVault(folderPath).execute();
        } else {
            tv_no_file.setVisibility(View.VISIBLE);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(gun_vault_Open_FolderActviity.this, gun_vault_OpenVault.class);
                intent.putExtra("cat", category);
                startActivity(intent);
                finish();
            }
        });

        img_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The import screen gets the folder path and the category. This activity finishes,
                // so coming back means starting it again.
                Intent intent = new Intent(gun_vault_Open_FolderActviity.this, gun_vault_Import_Category2.class);
                intent.putExtra("folder_path", folderPath);
                intent.putExtra("cat", category);
                startActivity(intent);
                finish();
            }
        });

        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from false, the first tap gives a linear list with the list_unpress
                // icon and the next gives a 3-column grid. Each tap builds a new adapter that
                // receives the current is_list.
                if (is_list == false) {
                    is_list = true;
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager = new LinearLayoutManager(gun_vault_Open_FolderActviity.this);
                } else {
                    is_list = false;
                    img_view.setImageResource(R.drawable.list_press);

                    manager = new GridLayoutManager(gun_vault_Open_FolderActviity.this, 3);

                }
                adapter = new gun_Folder_Creation_Adapter(gun_vault_Open_FolderActviity.this, arr_lst1, category, is_list);
                rcv_vault.setAdapter(adapter);
                rcv_vault.setLayoutManager(manager);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. The explicit start and finish then open the vault
        // screen with the same category.
        super.onBackPressed();
        Intent intent = new Intent(this, gun_vault_OpenVault.class);
        intent.putExtra("cat", category);
        startActivity(intent);
        finish();
    }


    /**
     * Shows a progress dialog on the UI thread, lists the folder on a worker thread, then binds
     * the result on the UI thread.
     */
    public class loadVault extends AsyncTask<Void, Void, Void> {
        String folderpath;
        ProgressDialog pd;

        public loadVault(String folderpath) {
            this.folderpath = folderpath;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // arr_lst1 is written here on the worker thread and is read for display only in
            // onPostExecute, after this returns.
            getFilesFromSD(folderpath);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(gun_vault_Open_FolderActviity.this);
            pd.setMessage("Loading Files");
            pd.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            if (arr_lst1 != null) {
                if (arr_lst1.size() > 0) {
                    tv_no_file.setVisibility(View.GONE);
                    // The first binding always uses a 2-column grid, whatever is_list holds.
                    rcv_vault.setLayoutManager(new GridLayoutManager(gun_vault_Open_FolderActviity.this, 2));
                    adapter = new gun_Folder_Creation_Adapter(gun_vault_Open_FolderActviity.this, arr_lst1, category, is_list);
                    rcv_vault.setAdapter(adapter);
                } else {
                    tv_no_file.setVisibility(View.VISIBLE);
                }
            } else {
                tv_no_file.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The list is cleared and refilled only when the folder exists. For a missing folder the list
     * is left as it is and only the empty message is shown.
     */
    public void getFilesFromSD(String folderpath) {

        File folder = new File(folderpath);
        if (folder.exists()) {
            Log.e("file", "" + folder.getAbsolutePath());

            arr_lst1.clear();

            if (folder.isDirectory()) {
                arr_files = folder.listFiles();
                // LASTMODIFIED_REVERSE puts the most recently modified file first. For example,
                // files last changed at times 100 and 200 come out as 200, then 100.
                Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (int i = 0; i < arr_files.length; i++) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }
            }
        } else {
            // This method runs on the worker thread, so the view change is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_no_file.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * The dialog opens only if the file at path exists, and its name field starts with the current
     * file name.
     */
    public void showRenameDialog1(final Context context, final int position, final String path) {

        d_folder = new Dialog(gun_vault_Open_FolderActviity.this);
        d_folder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_folder.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_folder.setContentView(R.layout.gun_vault_dialog_file_name);


        LinearLayout layout_save = d_folder.findViewById(R.id.layout_save);
        ImageView btn_save = d_folder.findViewById(R.id.btn_save);
        ImageView btn_cancel = d_folder.findViewById(R.id.btn_cancel);
        final EditText et_name = d_folder.findViewById(R.id.et_name);
        TextView tv_name = d_folder.findViewById(R.id.tv_name);
        tv_name.setText("Rename File");


        File file = new File(path);
        if (file.exists()) {
            et_name.setText(file.getName());


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_save.getLayoutParams();
            // Sizes scale from a 1080x1920 reference using integer math. On a 720x1280 screen:
            // 720*800/1080 = 533 wide and 1280*530/1920 = 353 high.
            layoutParams.width = screenwidth * 800 / 1080;
            layoutParams.height = screenheight * 530 / 1920;
            layout_save.setLayoutParams(layoutParams);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_folder.dismiss();
                }
            });

            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank names are rejected. The trimmed name is placed in the same parent
                    // folder, and a name that already exists there is refused with a toast.
                    if (!et_name.getText().toString().trim().equals("")) {
                        File file1 = new File(file.getParent(), et_name.getText().toString().trim());

                        if (file1.exists()) {
                            Toast.makeText(gun_vault_Open_FolderActviity.this, "File name already exist.", Toast.LENGTH_LONG).show();
                        } else {

                            // renameTo returns false on failure, so the list entry changes only on
                            // success. Either way the dialog closes and the activity restarts.
                            boolean isSuccess = file.renameTo(file1);

                            d_folder.dismiss();
                            if (isSuccess) {
                                arr_lst1.set(position, file1.getAbsolutePath());
                            }
                            adapter.notifyDataSetChanged();

                            // Relaunching with the same path and category reloads the listing from
                            // disk.
                            Intent intent = new Intent(gun_vault_Open_FolderActviity.this, gun_vault_Open_FolderActviity.class);
                            intent.putExtra("path", folderPath);
                            intent.putExtra("cat", category);
                            startActivity(intent);
                            finish();

                        }
                    } else {
                        Toast.makeText(gun_vault_Open_FolderActviity.this, "Enter File Name First", Toast.LENGTH_LONG).show();
                    }
                }
            });


            d_folder.show();
        }

    }

    /**
     * Builds the destination under external storage as app_folder1/folder1/ and then one folder
     * per "/"-separated part of vault, creating any that are missing. The dialog shows that path,
     * and tapping layout_vault moves the file there.
     */
    public void restoreFile1(final int position, final String path, String vault) {
        final Dialog dialog = new Dialog(gun_vault_Open_FolderActviity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(R.layout.gun_vault_dialog_restore_option1);

        TextView tv = dialog.findViewById(R.id.tv_path2);
        TextView tv_vault_folder = dialog.findViewById(R.id.tv_vault_folder);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout main = dialog.findViewById(R.id.main_delete);
        LinearLayout layout_vault = dialog.findViewById(R.id.layout_vault);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 1000 / 1080;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 600 / 1920;
        main.setLayoutParams(layoutParams);

        File rootFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_folder1));

        if (!rootFolder.exists()) {
            rootFolder.mkdirs();

        }
        // vaulFolder is reset on every call and then walked down level by level. The click
        // listener reads the field at click time.
        vaulFolder = new File(rootFolder, getResources().getString(R.string.folder1));
        if (!vaulFolder.exists()) {

            vaulFolder.mkdirs();

        }


        File sourceFile = new File(path);

        String parentFile = sourceFile.getParentFile().getName();
        String parentFile1 = sourceFile.getParentFile().getParent();

        // Each part is trimmed. For example, vault "Photos/ Trip" yields
        // <root>/<app_folder1>/<folder1>/Photos/Trip.
        String[] split = vault.split("/");
        for (int i = 0; i < split.length; i++) {
            Log.e("split", "i = " + split[i]);
            File folder1 = new File(vaulFolder, split[i].trim());
            if (!folder1.exists()) {
                folder1.mkdirs();
            }
            if (folder1.exists()) {

                vaulFolder = new File(folder1.getAbsolutePath());
            }
        }
        Log.e("finalpath", "" + vaulFolder.getAbsolutePath());


        Log.e("vayl0", "" + vault);

        Log.e("parentFile", "" + parentFile);
        Log.e("parentFile1", "" + parentFile1);


        tv.setText(vaulFolder.getAbsolutePath());


        layout_vault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                if (file.exists()) {
                    String filename = file.getName();
                    String folder = file.getParent();

                    Log.e("filename", "" + filename);
                    Log.e("folder", "" + folder);

                    String VideoPath = new File(vaulFolder, filename).getAbsolutePath();
                    Log.e("videopath", "" + VideoPath);

                    try {

                        // Trailing "/" is added because moveFile joins folder and file name by
                        // plain string concatenation.
                        moveFile(VideoPath, folder + "/", filename, vaulFolder + "/");

                    } catch (IOException e1) {
                        // If a stream cannot be opened, the dialog closes and the list stays
                        // unchanged.
                        e1.printStackTrace();
                        dialog.dismiss();
                        return;
                    }

                    try {
                        // Asks the media scanner to index the file at its new place. Any failure
                        // here is ignored.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(VideoPath)));
                        gun_vault_Open_FolderActviity.this.sendBroadcast(intent);
                    } catch (Exception e) {
                    }

                    // The entry at position is dropped after a successful move, which shifts every
                    // later position down by one.
                    arr_lst1.remove(position);
                    adapter.notifyDataSetChanged();

                }
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Copies inputPath+inputFile to outputPath+inputFile in 1 KB chunks, then deletes the source.
     * Both folder strings must end with a separator. If either stream cannot be opened, the method
     * throws and the source stays untouched.
     */
    public void moveFile(String path, String inputPath, String inputFile, String outputPath) throws IOException {

        FileInputStream in = null;
        FileOutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // The destination folder is created first, because opening a FileOutputStream under a
            // missing parent fails.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath + inputFile);
            // If this open fails after the input stream opened, the catch below closes the input
            // before rethrowing.
            out = new FileOutputStream(outputPath + inputFile);
        } catch (Exception fnfe1) {
            // nothing can be moved when either file could not be opened
            if (in != null) {
                in.close();
            }
            throw fnfe1;
        }
        // Failures while sending the scan request are swallowed so they never stop the move.
        try {

            String outputFilePath = new File(outputPath, inputFile).getAbsolutePath();
            Log.e("videopath", "" + outputFilePath);

            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputFilePath)));
                this.sendBroadcast(intent);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        // Copies 1024 bytes at a time and writes only the count read. For example, a 2500-byte
        // file is written as 1024, 1024, then 452.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();

            // write the output file
            out.flush();
            out.close();
        }

        // delete the original file
        new File(inputPath + inputFile).delete();
    }

    /**
     * Confirmation dialog. On confirm it deletes the file if present, then removes the entry at
     * position.
     */
    public void showDeleteDialog1(final Context context, final int position, final String path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(R.layout.gun_vault_dialog_delete);


        ImageView img_delete = dialog.findViewById(R.id.img_delete);
        ImageView img_cancel = dialog.findViewById(R.id.img_cancel);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        LinearLayout main = dialog.findViewById(R.id.main_delete);
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText("Are you sure you want to delete this file ?");

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main.getLayoutParams();
        // On a 1080-wide screen the box is 799 px wide. The buttons share one LayoutParams sized
        // 328/1080 of the width and 187/1920 of the height.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels * 799 / 1080;
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels * 530 / 1920;
        main.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) img_delete.getLayoutParams();
        buttonParams.width = context.getResources().getDisplayMetrics().widthPixels * 328 / 1080;
        buttonParams.height = context.getResources().getDisplayMetrics().heightPixels * 187 / 1920;
        img_delete.setLayoutParams(buttonParams);
        img_cancel.setLayoutParams(buttonParams);

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed even when the file was already gone, which keeps the list
                // in step with the disk.
                arr_lst1.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shares the file through a content URI with authority packageName + ".provider". FileProvider
     * throws if no provider with that authority and a matching path is configured.
     */
    public void shareFile(String path) {
        File file = new File(path);
        String name = file.getName();
        final String ext = gun_LVI_CreationAdapter.getExt(name);
        Log.e("extension","" + ext);
        final Uri uri = FileProvider.getUriForFile(gun_vault_Open_FolderActviity.this, getPackageName() + ".provider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (ext.equals(".jpg")||ext.equals(".png")||ext.equals(".gif")||ext.equals(".bmp")) {
            shareIntent.setType("image/*");
        }else if(ext.equals(".txt")){
            shareIntent.setType("text/*");
        }else{
            shareIntent.setType("video/*");
        }


        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The text is three resource strings on separate lines, with the package name appended to
        // share_app_link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));

    }


    @Override
    public void onPause() {
        super.onPause();
        // Set true on pause; onCreate sets it false.
        is_pause = true;
    }
}
