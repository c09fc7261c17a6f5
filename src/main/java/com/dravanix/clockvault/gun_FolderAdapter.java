/*
 * Shows album folders as a grid of tiles, each with a bucket name and a thumbnail that Glide loads
 * from the path at the same position. Each of the four constructors accepts one kind of host
 * screen and stores it in its own context field, and the other three fields stay null.
 * onBindViewHolder and the click listener test those fields in the same order to choose which host
 * loads the image and which host receives onClickAlbum(position). Tile sizes are scaled from the
 * display's pixel size, read once at construction, against a 1080 by 1920 reference.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class gun_FolderAdapter extends RecyclerView.Adapter<gun_FolderAdapter.MyViewHolder>{

    /**
     * Only one of these is set, by whichever constructor ran, and the null ones act as the switch
     * for binding and clicks.
     */
    Context videoFolderContext,photoSelectionContext,videoSelectionContext,imageFolderContext;
    /**
     * bucketNames and bitmapList are read by adapter position. bucketNames gives the label and the
     * item count, and bitmapList gives the thumbnail source, so bitmapList must be at least as
     * long as bucketNames.
     */
    List<String> bucketNames,bitmapList,buclketsize;
    /**
     * Read once when the adapter is built, so a later change in display size does not change tile
     * sizes.
     */
    int screenheight,screenwidth;
    DisplayMetrics metrics;
    public gun_FolderAdapter(gun_vault_ImageFolderActivity context , List<String>bucketNames,List<String>bitmapList,List<String>buclketsize)
    {
        this.imageFolderContext = context;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize= buclketsize;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
    }

    public gun_FolderAdapter(gun_vault_VideoFolderActivity context , List<String>bucketNames,List<String>bitmapList,List<String>buclketsize)
    {
        this.videoFolderContext = context;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize= buclketsize;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
    }

    public gun_FolderAdapter(gun_Folder_Photo_Selection context , List<String>bucketNames,List<String>bitmapList,List<String>buclketsize)
    {
        this.photoSelectionContext = context;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize= buclketsize;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
    }

    public gun_FolderAdapter(gun_Folder_Video_Selection context , List<String>bucketNames, List<String>bitmapList, List<String>buclketsize)
    {
        this.videoSelectionContext = context;
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.buclketsize= buclketsize;
        metrics =context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout_id;
        View v;


        // Every item inflates the same layout, so viewType is not consulted.
        layout_id = R.layout.gun_vault_grid_view_item_album_select;
        v = LayoutInflater.from(parent.getContext()).inflate(layout_id, parent, false);

        return new gun_FolderAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,final int position) {
        holder.tv_name.setText(bucketNames.get(position));

        // The final else assumes videoSelectionContext is the field that was set.
        // DiskCacheStrategy.NONE tells Glide to keep no disk-cached copy of these thumbnails.
        if(imageFolderContext != null){
            Glide.with(imageFolderContext).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }else if(videoFolderContext!=null) {
            Glide.with(videoFolderContext).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }else if(photoSelectionContext!=null) {
            Glide.with(photoSelectionContext).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }else {
            Glide.with(videoSelectionContext).load(bitmapList.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.img_main);
        }


        // position is captured when the holder is bound, and that bound index is passed to the
        // host.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageFolderContext != null) {
                    ((gun_vault_ImageFolderActivity)imageFolderContext).onClickAlbum(position);
                }else if(videoFolderContext != null) {
                    ((gun_vault_VideoFolderActivity)videoFolderContext).onClickAlbum(position);
                }else if(photoSelectionContext != null) {
                    ((gun_Folder_Photo_Selection)photoSelectionContext).onClickAlbum(position);
                }else {
                    ((gun_Folder_Video_Selection)videoSelectionContext).onClickAlbum(position);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // The item count follows bucketNames alone.
        return bucketNames.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main,img_over;
        TextView tv_name;
        RelativeLayout relative_album;
        public MyViewHolder(View view) {
            super(view);
            img_main = view.findViewById(R.id.image_view_album_image);
            tv_name=view.findViewById(R.id.tv_album_name);
            relative_album=view.findViewById(R.id.main);
            img_over=view.findViewById(R.id.img_unselected);


            LinearLayout.LayoutParams albumParams=(LinearLayout.LayoutParams)relative_album.getLayoutParams();
            // Integer math scales the 286-pixel reference. On a 720 by 1280 display, the width is
            // 720*286/1080 = 190 and the height is 1280*286/1920 = 190, so tiles stay square only
            // on a 9:16 display.
            albumParams.width=screenwidth*286/1080;
            albumParams.height=screenheight*286/1920;
            albumParams.gravity= Gravity.CENTER;
            albumParams.setMargins(10,10,10,10);
            relative_album.setLayoutParams(albumParams);

            RelativeLayout.LayoutParams imageParams=(RelativeLayout.LayoutParams)img_main.getLayoutParams();
            imageParams.width=screenwidth*286/1080;
            imageParams.height=screenheight*286/1920;
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main.setLayoutParams(imageParams);
            // img_over is given the same params object as img_main, so both get the same size and
            // centering.
            img_over.setLayoutParams(imageParams);

            RelativeLayout.LayoutParams nameParams=(RelativeLayout.LayoutParams)tv_name.getLayoutParams();
            nameParams.width=screenwidth*286/1080;
            // The label band is 70 of 1920 reference pixels high, which is 46 px on a 1280-high
            // display, and it is pinned to the tile bottom.
            nameParams.height=screenheight*70/1920;
            nameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tv_name.setLayoutParams(nameParams);




        }
    }
}
