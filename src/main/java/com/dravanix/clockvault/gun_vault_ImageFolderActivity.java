/*
 * Lists the device's image albums in a three-column grid and, when one is tapped, loads that
 * album's image paths into static lists for the image picker screen. On creation the activity
 * queries the media store once through getPicBuckets, which fills three parallel lists (album
 * name, cover path, size) that populateRecyclerView hands to the folder adapter. onClickAlbum must
 * run getPictures before starting the picker, because the picker copies imagesList and selected in
 * its own onCreate. The mode extra picks where back navigation goes: 0 returns to the vault's
 * Photos category, any other value goes to the import category screen.
 */
package com.dravanix.clockvault;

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

public class gun_vault_ImageFolderActivity extends AppCompatActivity {

    RecyclerView rcv_folder;
    ImageView img_back;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    /**
     * bitmapList, bucketNames and buclketsize are parallel: index i of each describes the same
     * album, so they are cleared and filled together.
     */
    private List<String> bitmapList = new ArrayList<>();
    private List<String> bucketNames = new ArrayList<>();
    private List<String> buclketsize= new ArrayList<>();
    gun_FolderAdapter mAdapter;
    boolean is_pause = false;
    int mode = 0;
    /**
     * Static so the picker activity can read them after this one finishes; after getPictures,
     * selected holds one false for each path in imagesList.
     */
    public static List<String> imagesList = new ArrayList<>();
    public static List<Boolean> selected = new ArrayList<>();
    gun_interstialad gun_interstialad;

    /**
     * Sorting order for the select media
     */
    String orderBy = MediaStore.Images.Media.DATE_TAKEN;

    private final String[] projection =  {
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.SIZE
    };

    private final String[] projection2 =  {
            MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.DATA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_image_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        gun_interstialad = new gun_interstialad(this);
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;
        img_back =  findViewById(R.id.img_back);
        rcv_folder =  findViewById(R.id.rcv_folder);

        // Without extras mode stays 0, so back leads to the vault's Photos screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            mode = bundle.getInt("mode");
        }

        bitmapList.clear();
        imagesList.clear();
        bucketNames.clear();
        buclketsize.clear();

        getPicBuckets();
        populateRecyclerView();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode==0){
                    Intent j = new Intent(gun_vault_ImageFolderActivity.this, gun_vault_OpenVault.class);
                    j.putExtra("cat", "Photos");
                    startActivity(j);
                    finish();
                }else {
                    startActivity(new Intent(gun_vault_ImageFolderActivity.this, gun_vault_Import_Category.class));
                    finish();
                }
            }
        });
    }

    /**
     * Rows come newest first by date taken, so the first existing file met for each album name
     * becomes that album's cover, and the size stored is that file's size. Example: rows (Camera,
     * b.jpg), (Camera, a.jpg), (Screens, s.png) give names [Camera, Screens] and pics [b.jpg,
     * s.png]. Rows whose file is no longer on disk are skipped and do not claim the album.
     */
    public void getPicBuckets() {

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy + " DESC");
        // A media provider that gives no cursor is read as one with no rows.
        if (cursor == null) cursor = new MatrixCursor(projection);
        List<String> names = new ArrayList<String>(cursor.getCount());
        List<String> pics = new ArrayList<String>(cursor.getCount());
        List<String> size = new ArrayList<String>(cursor.getCount());
        HashSet<String> albumSet = new HashSet<String>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String image = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String sizes = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));

                if (new File(image).exists()) {
                    if (!albumSet.contains(album)) {
                        names.add(album);
                        pics.add(image);
                        size.add(sizes);
                        albumSet.add(album);
                    }
                }
            }

            cursor.close();
        }

        cursor.close();

        // Results are built in local lists and copied into the fields only at the end, after the
        // cursor has been read through.
        bucketNames.clear();
        bitmapList.clear();
        buclketsize.clear();

        bucketNames.addAll(names);
        bitmapList.addAll(pics);
        buclketsize.addAll(size);
    }

    private void populateRecyclerView() {
        mAdapter = new gun_FolderAdapter(gun_vault_ImageFolderActivity.this, bucketNames, bitmapList,buclketsize);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(gun_vault_ImageFolderActivity.this, 3); // 3 columns in the grid
        rcv_folder.setLayoutManager(mLayoutManager);
        rcv_folder.setItemAnimator(new DefaultItemAnimator());
        rcv_folder.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The query filters on the album display name, so two folders sharing a name are merged. The
     * cursor is walked from its last row back to its first, and rows are sorted newest first, so
     * imagesList ends up oldest first. Duplicate paths are kept once and missing files are
     * dropped. An interrupted thread stops the walk with only the paths gathered so far.
     */
    public void getPictures(String bucket) {

        selected.clear();
        String[] bucketArgs = new String[]{bucket};

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection2,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                bucketArgs, orderBy + " DESC");
        // A media provider that gives no cursor is read as one with no rows.
        if (cursor == null) cursor = new MatrixCursor(projection2);

        List<String> pics = new ArrayList<String>(cursor.getCount());
        HashSet<String> albumSet = new HashSet<String>();
        File file;
        if (cursor.moveToLast()) {

            while (true) {

                if (Thread.interrupted()) {
                    break;
                }

                String path = cursor.getString(cursor.getColumnIndex(projection2[1]));
                file = new File(path);

                if (file.exists() && !albumSet.contains(path)) {
                    pics.add(path);
                    albumSet.add(path);
                    selected.add(false);
                }

                if (!cursor.moveToPrevious()) {
                    break;
                }
            }

        }
        cursor.close();

        imagesList.clear();
        imagesList.addAll(pics);

    }

    /**
     * i is the adapter position, which matches the index in bucketNames.
     */
    public void onClickAlbum(int i) {
        getPictures(bucketNames.get(i));
        Intent intImage = new Intent(gun_vault_ImageFolderActivity.this, gun_vault_ImagesActivity.class);
        intImage.putExtra("FROM", "Images");
        startActivity(intImage);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same two destinations as the back button, chosen by mode.
        if (mode==0){
            Intent j = new Intent(gun_vault_ImageFolderActivity.this, gun_vault_OpenVault.class);
            j.putExtra("cat", "Photos");
            startActivity(j);
            finish();
        }else {
            startActivity(new Intent(gun_vault_ImageFolderActivity.this, gun_vault_Import_Category.class));
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        is_pause = true;
    }
}
