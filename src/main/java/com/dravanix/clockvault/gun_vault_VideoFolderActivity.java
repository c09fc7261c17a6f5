/*
 * Lists the device's video folders (media store buckets) in a three-column grid. When one is
 * chosen, it loads that folder's videos into the static videosList and selected lists, then opens
 * gun_vault_VideosActivity, which copies those lists in its own onCreate. onCreate clears the
 * lists and fills bucketNames and bitmapList through getVideoBuckets. It then hands those same
 * list objects to gun_FolderAdapter. The mode extra picks where back goes: 0 returns to
 * gun_vault_OpenVault with cat "Videos", any other value to gun_vault_Import_Category.
 */
package com.dravanix.clockvault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class gun_vault_VideoFolderActivity extends AppCompatActivity {
    ImageView img_back;
    RecyclerView rcv_folder;
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    gun_FolderAdapter mAdapter;
    /**
     * Index for index with bucketNames, holds the path of the first existing video met in each
     * bucket, which the adapter gets as that folder's picture source.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> bucketNames = new ArrayList<>();
    /**
     * Static so gun_vault_VideosActivity can read them after this activity finishes; getVideos
     * keeps selected at one false per entry of videosList.
     */
    public static List<String> videosList = new ArrayList<>();
    public static List<String> SIZELIST = new ArrayList<>();

    public static List<Boolean> selected = new ArrayList<>();
    boolean is_pause = false;
    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 when the "mode" key is
     * absent.
     */
    int mode = 0;
    gun_interstialad gun_interstialad;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_image_folder);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gun_interstialad=new gun_interstialad(this);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        img_back = findViewById(R.id.img_back);
        rcv_folder = findViewById(R.id.rcv_folder);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode");
        }
        // The static lists outlive any one activity instance, so entries from an earlier visit are
        // dropped before the new query.
        bucketNames.clear();
        bitmapList.clear();
        videosList.clear();
        SIZELIST.clear();

        getVideoBuckets();
        populateRecyclerView();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    Intent intent = new Intent(gun_vault_VideoFolderActivity.this, gun_vault_OpenVault.class);
                    intent.putExtra("cat", "Videos");
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(gun_vault_VideoFolderActivity.this, gun_vault_Import_Category.class));
                    finish();
                }
            }
        });
    }

    // Create bucket list of videos and fill data
    @SuppressLint("Range")
    public void getVideoBuckets() {
        final String[] projection = {
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE
        };

        // Sorted by DATE_ADDED ascending, so each bucket keeps its oldest video whose file still
        // exists. Example: bucket "Camera" with rows a.mp4 (gone from disk), b.mp4, c.mp4 skips a,
        // keeps b as its path, and skips c because "Camera" is already in albumSet.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED);
        // A media provider that gives no cursor is read as one with no rows.
        if (cursor == null) cursor = new MatrixCursor(projection);

        ArrayList<String> titles = new ArrayList<>(cursor.getCount());
        ArrayList<String> Bitmaps = new ArrayList<>(cursor.getCount());

        Set<String> albumSet = new HashSet<>();
        File file;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String albumName = cursor.getString(cursor.getColumnIndex(projection[0]));
                String albumArtUri = cursor.getString(cursor.getColumnIndex(projection[1]));

                if (albumArtUri != null) {
                    file = new File(albumArtUri);
                    if (file.exists()) {

                        if (!albumSet.contains(albumName)) {
                            titles.add(albumName);
                            Bitmaps.add(albumArtUri);
                            albumSet.add(albumName);
                        }
                    }
                }
            }
            cursor.close();
        }
        // Must finish before populateRecyclerView, since the adapter is built over these very list
        // objects.
        bucketNames.clear();
        bitmapList.clear();
        bucketNames.addAll(titles);
        bitmapList.addAll(Bitmaps);
    }

    @SuppressLint({"Range", "SuspiciousIndentation"})
    public void getVideos(String bucketName) {
        // Cleared first so that, after the loop, it holds exactly one false per path added to
        // videos.
        selected.clear();
        final String[] projection = {
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        String orderBy = MediaStore.Video.Media.DATE_TAKEN;

        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = {bucketName};

        // The bucket name is bound as a "?" argument rather than spliced into the clause; newest
        // DATE_TAKEN comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, orderBy + " DESC");
        // A media provider that gives no cursor is read as one with no rows.
        if (cursor == null) cursor = new MatrixCursor(projection);

        ArrayList<String> videos = new ArrayList<>(cursor.getCount());

        Set<String> videosSet = new HashSet<>();
        File file;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(cursor.getColumnIndex(projection[1]));

                    file = new File(data);
                    // Rows whose file is missing on disk or whose path was already taken are left
                    // out, and they get no selected entry either.
                    if (file.exists()) {
                        if (!videosSet.contains(data)) {
                            videos.add(data);
                            videosSet.add(data);
                            selected.add(false);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        videosList.clear();
        videosList.addAll(videos);
    }

    private void populateRecyclerView() {
        mAdapter = new gun_FolderAdapter(this, bucketNames, bitmapList, SIZELIST);
        rcv_folder.setLayoutManager(new GridLayoutManager(this, 3));
        rcv_folder.setItemAnimator(new DefaultItemAnimator());
        rcv_folder.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * pos indexes bucketNames. getVideos has to run before startActivity because the next screen
     * copies videosList and selected when it is created; FROM "Videos" makes it read this class's
     * lists instead of the image ones.
     */
    public void onClickAlbum(int pos) {
        getVideos(bucketNames.get(pos));
        Intent intent = new Intent(gun_vault_VideoFolderActivity.this, gun_vault_VideosActivity.class);
        intent.putExtra("FROM", "Videos");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mode == 0) {
            Intent intent = new Intent(gun_vault_VideoFolderActivity.this, gun_vault_OpenVault.class);
            intent.putExtra("cat", "Videos");
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(gun_vault_VideoFolderActivity.this, gun_vault_Import_Category.class));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
