/*
 * Shows one thumbnail and name for each path in mediaList, with an overlay on the items whose flag
 * in selected is true. A tap is passed as a position to the owning activity's onClickImage. The
 * adapter only reads selected, so a change to a flag appears after the activity notifies the
 * adapter.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

/**
 * Selection grid of gun_vault_ImagesActivity and gun_vault_VideosActivity. Exactly one of the two
 * context fields is set, by whichever constructor ran. selected runs parallel to mediaList; the
 * mark shows while selected.get(position) is true.
 */
public class gun_PVMS_ImageAdapter extends RecyclerView.Adapter<gun_PVMS_ImageAdapter.MyViewHolder> {

    /**
     * Whichever field is non-null decides both the Glide context and which activity's onClickImage
     * receives taps.
     */
    Context imagesContext, videosContext;
    List<String> mediaList;
    /**
     * Must have an entry for every position in mediaList; binding a position past its end throws
     * IndexOutOfBoundsException.
     */
    List<Boolean> selected;

    public gun_PVMS_ImageAdapter(gun_vault_ImagesActivity context, List<String> mediaList, List<Boolean> selected) {
        this.imagesContext = context;
        this.mediaList = mediaList;
        this.selected = selected;
    }

    public gun_PVMS_ImageAdapter(gun_vault_VideosActivity context, List<String> mediaList, List<Boolean> selected) {
        this.videosContext = context;
        this.mediaList = mediaList;
        this.selected = selected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gun_vault_grid_view_item_album_select, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_name.setText(new File(mediaList.get(position)).getName());
        if (imagesContext != null) {
            // centerCrop fills the image view and crops the overflow; with disk caching off, each
            // bind reads the file again.
            Glide.with(imagesContext).load(mediaList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        } else {
            Glide.with(videosContext).load(mediaList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }

        // The stored Boolean is unboxed here, so a null entry throws NullPointerException.
        if (selected.get(position)) {
            holder.img_over.setVisibility(View.VISIBLE);
        } else {
            holder.img_over.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and is replaced whenever the holder is bound
        // again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagesContext != null) {
                    ((gun_vault_ImagesActivity) imagesContext).onClickImage(position);
                } else {
                    ((gun_vault_VideosActivity) videosContext).onClickImage(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main, img_over;
        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            img_main = view.findViewById(R.id.image_view_album_image);
            img_over = view.findViewById(R.id.img_unselected);
            tv_name = view.findViewById(R.id.tv_album_name);
        }
    }
}
