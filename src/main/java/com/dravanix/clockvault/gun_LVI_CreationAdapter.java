/*
 * Each row is built from a path. onBindViewHolder picks the icon, the thumbnail and the video
 * badge by checking the file itself, then wires the more button to showPopup and the row tap to
 * open. Every bind and action gets its file through getPath(position), so a subclass that
 * overrides getPath changes what all of them work on. The popup's actions pass the path and
 * position to the hosting gun_vault_OpenVault, which does the deleting, renaming, sharing and
 * restoring. open starts the next screen and finishes that host.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * gun_vault_OpenVault's list of a category read from disk (Camera, Record, Folders, Files), as a
 * grid or a list, with gun_Folder_Creation_Adapter's cards and holder; the item actions call into
 * gun_vault_OpenVault, so the adapter must be created by that activity. gun_LVI_CreationAdapter1
 * reuses it for Photos and Videos by overriding getPath, getItemCount and the actions.
 */
public class gun_LVI_CreationAdapter extends gun_Folder_Creation_Adapter {
    /**
     * Kept here as well as passed to the super constructor, because open sends it on as "cat" to
     * the folder and editor screens.
     */
    String category;

    public gun_LVI_CreationAdapter(Context context, ArrayList<String> pathlist, String category, boolean is_list) {
        super(context, pathlist, category, is_list);
        this.category = category;
    }

    /**
     * The item's file. gun_LVI_CreationAdapter1 reads it from its stored records.
     */
    String getPath(int position) {
        // The base version reads the path list given to the constructor.
        return pathlist.get(position);
    }

    /**
     * Text from the last dot on, lower-cased ("Clip.MP4" gives ".mp4"); "" without a dot.
     */
    static String getExt(String name) {
        // lastIndexOf finds the final dot, so "a.tar.gz" gives ".gz", and a name ending in a dot
        // gives ".".
        if (name.lastIndexOf(".") < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf(".")).toLowerCase();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A path that no longer exists is not a directory, so it takes the file branch and is
        // judged by its extension alone.
        File file = new File(getPath(position));
        if (file.isDirectory()) {
            // Clearing Glide first stops an earlier load into this recycled holder from replacing
            // the folder icon when that load finishes.
            Glide.with(context).clear(holder.img_main);
            holder.img_main.setImageResource(R.drawable.folder);
            holder.img_video.setVisibility(View.GONE);
        } else {
            String ext = getExt(file.getName());
            // The extension only decides the play badge; the thumbnail for a video still comes
            // from the Glide load below.
            if (ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".webm")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
            if (ext.equals(".txt")) {
                Glide.with(context).clear(holder.img_main);
                holder.img_main.setImageResource(R.drawable.file);
            } else {
                // Disk caching is off, so Glide keeps no on-disk copy of vault files and decodes
                // them again on each bind.
                Glide.with(context).load(getPath(position)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(holder.img_main);
            }
        }
        if (file.exists()) {
            holder.tv_name.setText(file.getName());
            // Only holders whose layout has a date view show the modified time; for the others
            // tv_date is null.
            if (holder.tv_date != null) {
                Date date = new Date(file.lastModified());
                holder.tv_date.setText("Modified:- " + date.toString());
            }
        }

        // Listeners are set again on every bind, replacing those left by the holder's previous
        // item.
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(holder, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(position);
            }
        });
    }

    /**
     * Per-item action popup, sized from the 1080x1920 reference like gun_Folder_Creation_Adapter's.
     */
    void showPopup(MyViewHolder holder, final int position) {
        final PopupWindow window = new PopupWindow();
        // A background drawable lets setOutsideTouchable dismiss the window on outside touches.
        window.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gun_vault_main_popup2, null);
        window.setContentView(layout);
        LinearLayout layout_popup = layout.findViewById(R.id.layout_popup);
        RelativeLayout relative_main = layout.findViewById(R.id.relative_main_popup);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
        // Sizes scale from the 1080x1920 reference; for example, on a 720 px wide screen the outer
        // box is 720*378/1080 = 252 px wide.
        params.width = screenwidth * 378 / 1080;
        params.height = screenheight * 455 / 1920;
        relative_main.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_popup.getLayoutParams();
        // On a 1080x1920 screen the inner panel comes out at 336x500 px.
        params1.width = screenwidth * 336 / 1080;
        params1.height = screenheight * 500 / 1920;
        layout_popup.setLayoutParams(params1);

        TextView tv_share = layout.findViewById(R.id.tv_share);
        TextView tv_delete = layout.findViewById(R.id.tv_delete);
        TextView tv_rename = layout.findViewById(R.id.tv_rename);
        TextView tv_unhide = layout.findViewById(R.id.tv_unhide);

        // Only files can be shared.
        if (new File(getPath(position)).isDirectory()) {
            tv_share.setVisibility(View.GONE);
        } else {
            tv_share.setVisibility(View.VISIBLE);
        }

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(position);
                window.dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
                window.dismiss();
            }
        });
        tv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rename(position);
                window.dismiss();
            }
        });
        tv_unhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unhide(position);
                window.dismiss();
            }
        });

        // These are set before showAsDropDown so that they apply when the window is shown.
        window.setFocusable(true);
        window.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);

        // Below two-thirds of the display the popup opens 320 px upward so it stays on screen.
        int[] location = new int[2];
        holder.img_more.getLocationInWindow(location);
        // Two-thirds of the display height, e.g. 2*1920/3 = 1280. A more button whose top lies
        // below y=1280 in the window makes the popup open 320 px higher.
        int windowHeight = 2 * context.getResources().getDisplayMetrics().heightPixels / 3;
        if (location[1] > windowHeight) {
            window.showAsDropDown(holder.img_more, 0, -320);
        } else {
            window.showAsDropDown(holder.img_more, 0, 0);
        }
    }

    void share(int position) {
        ((gun_vault_OpenVault) context).shareFile(getPath(position));
    }

    /**
     * The base passes the on-disk path along with the position; gun_LVI_CreationAdapter1 passes
     * the position only.
     */
    void delete(int position) {
        ((gun_vault_OpenVault) context).showDeleteDialog1(context, position, getPath(position));
    }

    void rename(int position) {
        ((gun_vault_OpenVault) context).showRenameDialog1(context, position, getPath(position));
    }

    void unhide(int position) {
        // A directory and a single file go to separate restore routines on the host.
        if (new File(getPath(position)).isDirectory()) {
            ((gun_vault_OpenVault) context).restoreDirec(position, getPath(position));
        } else {
            ((gun_vault_OpenVault) context).restoreFile1(position, getPath(position));
        }
    }

    /**
     * A directory opens the folder screen, a .txt the editor, anything else the viewer. This
     * screen is finished, and each target reopens it on back.
     */
    void open(int position) {
        File file = new File(getPath(position));
        Intent intent;
        if (file.isDirectory()) {
            intent = new Intent(context, gun_vault_Open_FolderActviity.class);
            intent.putExtra("path", getPath(position));
            intent.putExtra("cat", category);
        } else if (getExt(file.getName()).equals(".txt")) {
            intent = new Intent(context, gun_Clockvault_CreateFile.class);
            intent.putExtra("path", getPath(position));
            intent.putExtra("cat", category);
        } else {
            // Any extension other than .txt goes to the viewer, images and videos alike, with no
            // category extra.
            intent = new Intent(context, gun_vault_View_Image_Video.class);
            intent.putExtra("path", getPath(position));
        }
        // The new screen is started before the host finishes; if context is not a
        // gun_vault_OpenVault, the cast throws ClassCastException only after that start.
        context.startActivity(intent);
        ((gun_vault_OpenVault) context).finish();
    }
}
