package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the image at "path", or plays it when it is a video (.mp4, .3gp, .mkv, .webm). Its callers
 * finish themselves, so back reopens the screen it came from: the folder screen of the file's
 * folder when "original_path" was given (gun_Folder_Creation_Adapter), else gun_vault_OpenVault on
 * the file's category.
 */
public class gun_vault_View_Image_Video extends AppCompatActivity {

    ImageView img_image, img_back;
    VideoView video_view;
    String path, original_path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_view_image_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        img_image = findViewById(R.id.img_image);
        video_view = findViewById(R.id.video_view);
        img_back = findViewById(R.id.img_back);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            path = b.getString("path");
            original_path = b.getString("original_path");
        }

        String ext = gun_LVI_CreationAdapter.getExt(new File(path).getName());
        if (ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".mkv") || ext.equals(".webm")) {
            video_view.setVisibility(View.VISIBLE);
            video_view.setVideoPath(path);
            video_view.start();
        } else {
            img_image.setVisibility(View.VISIBLE);
            Glide.with(this).load(path).into(img_image);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * From a hidden folder: that folder's screen. Otherwise the category list, whose name is the
     * file's folder without its leading dot (".Photos" gives "Photos").
     */
    public void goBack() {
        File file = new File(path);
        Intent intent;
        if (original_path != null) {
            intent = new Intent(gun_vault_View_Image_Video.this, gun_vault_Open_FolderActviity.class);
            intent.putExtra("path", file.getParent());
            intent.putExtra("cat", "Folders");
        } else {
            String cat = file.getParentFile().getName();
            if (cat.startsWith(".")) {
                cat = cat.substring(1);
            }
            intent = new Intent(gun_vault_View_Image_Video.this, gun_vault_OpenVault.class);
            intent.putExtra("cat", cat);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }
}
