package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The image album list of gun_vault_ImageFolderActivity, for moving photos into the hidden folder
 * given as "path". The chosen album is picked from in gun_vault_VideosActivity, which moves the
 * picked files into that folder; back returns to the folder.
 */
public class gun_Folder_Photo_Selection extends gun_vault_ImageFolderActivity {

    String folder_path;
    String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            folder_path = bundle.getString("path");
            category = bundle.getString("cat");
        }

        // Same album lists, but the adapter's constructor for this screen, so taps come to
        // this onClickAlbum.
        mAdapter = new gun_FolderAdapter(this, mAdapter.bucketNames, mAdapter.bitmapList, mAdapter.buclketsize);
        rcv_folder.setAdapter(mAdapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder();
            }
        });
    }

    public void openFolder() {
        Intent i = new Intent(gun_Folder_Photo_Selection.this, gun_vault_Open_FolderActviity.class);
        i.putExtra("path", folder_path);
        i.putExtra("cat", category);
        startActivity(i);
        finish();
    }

    @Override
    public void onClickAlbum(int pos) {
        // Fills gun_vault_ImageFolderActivity.imagesList and selected, which the picking screen
        // copies for FROM "Images".
        getPictures(mAdapter.bucketNames.get(pos));
        Intent intent = new Intent(gun_Folder_Photo_Selection.this, gun_vault_VideosActivity.class);
        intent.putExtra("FROM", "Images");
        intent.putExtra("path", folder_path);
        intent.putExtra("cat", category);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openFolder();
    }
}
