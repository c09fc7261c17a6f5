/*
 * Lists the entries of a vault folder, each a file or subfolder path, as grid tiles or as list
 * rows depending on is_list. Binding picks an icon by type: a folder drawable for directories, a
 * file drawable for .txt, and otherwise a Glide preview, with a video badge for .mp4, .3gp and
 * .webm. The more button opens a popup whose share, delete, rename and restore actions call
 * methods on gun_vault_Open_FolderActviity, so the context passed in must be that activity.
 * Tapping an entry either opens a subfolder in a new instance of that activity or opens a file in
 * a viewer or text editor, and then finishes the current host.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class gun_Folder_Creation_Adapter extends RecyclerView.Adapter<gun_Folder_Creation_Adapter.MyViewHolder>{
    /**
     * The popup and tap handlers cast this to gun_vault_Open_FolderActviity, so any other context
     * throws ClassCastException on the first tap.
     */
    Context context;
    /**
     * These are absolute paths in display order, and the list also supplies the item count.
     */
    ArrayList<String> pathlist=new ArrayList<>();
    int screenheight,screenwidth;
    DisplayMetrics metrics;
    /**
     * Both handlers write folder on each tap, and only the tile tap writes originalfolder. Since
     * the field is shared by all rows, it holds the last tapped entry.
     */
    File folder,originalfolder;
    String name;
    /**
     * Only the constructor sets this, so every holder of the adapter uses the same layout and
     * sizing branch.
     */
    boolean is_list=false;

    public gun_Folder_Creation_Adapter(Context context,ArrayList<String> pathlist,String name,boolean is_list)
    {
        this.context=context;
        this.pathlist=pathlist;
        this.is_list=is_list;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth=metrics.widthPixels;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // The holder null-checks tv_date during binding, so a layout without a date view is
        // handled.
        if (is_list) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gun_vault_card_creation_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gun_vault_card_creation, parent, false);

        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        // Each bind builds a File from the path and queries the file system for its type,
        // existence and modification time.
        File file = new File((pathlist.get(position)));
        String name = file.getName();
        if (file.isDirectory()) {

            // Any pending Glide request is cleared first, so a recycled holder does not later get
            // an old image drawn over the folder icon.
            Glide.with(context).clear(holder.img_main);
            holder.img_main.setImageResource(R.drawable.folder);
            holder.img_video.setVisibility(View.GONE);
        } else {
            // The match is case sensitive here, so only the lowercase extensions .mp4, .3gp and
            // .webm show the badge.
            String ext = gun_LVI_CreationAdapter.getExt(name);
            if (ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".webm")) {
                holder.img_video.setVisibility(View.VISIBLE);
            } else {
                holder.img_video.setVisibility(View.GONE);
            }
            if (ext.equals(".txt")) {
                Glide.with(context).clear(holder.img_main);
                holder.img_main.setImageResource(R.drawable.file);
            } else {
                // Other files get a Glide preview, with the launcher icon shown while loading and
                // nothing cached on disk.
                Glide.with(context).load(pathlist.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.ic_launcher).into(holder.img_main);
            }


        }
        // Name and date are written only when the path exists. For a missing path, the holder
        // keeps the text from its previous bind.
        if(file.exists()) {

            holder.tv_name.setText(file.getName());
            if(holder.tv_date != null) {
                Date date = new Date(file.lastModified());
                holder.tv_date.setText("Modified:- " + date.toString());
            }
        }

        // A new PopupWindow is built on each tap. folder is set to the tapped entry so the share
        // listener below can test whether it is a directory.
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file=new File(pathlist.get(position));
                folder=file;

                final PopupWindow window=new PopupWindow();

                window.setBackgroundDrawable(new BitmapDrawable());
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.gun_vault_main_popup2, null);
                window.setContentView(layout);
                LinearLayout layout_popup = layout.findViewById(R.id.layout_popup);

                RelativeLayout relative_main = layout.findViewById(R.id.relative_main_popup);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
                // Popup sizes scale from 378 by 455 and 336 by 500 reference pixels, so on a 1080
                // by 1920 display they keep those exact values.
                params.width = screenwidth*378/1080;
                params.height = screenheight*455/1920;
                relative_main.setLayoutParams(params);


                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout_popup.getLayoutParams();
                params1.width = screenwidth*336/1080;
                params1.height = screenheight*500/1920;
                layout_popup.setLayoutParams(params1);



                TextView tv_share = layout.findViewById(R.id.tv_share);
                TextView tv_delete = layout.findViewById(R.id.tv_delete);
                TextView tv_rename = layout.findViewById(R.id.tv_rename);
                TextView tv_unhide = layout.findViewById(R.id.tv_unhide);

                // Share is hidden for directories. The toast in its listener handles the case
                // where a directory still reaches it.
                if (folder.isDirectory()) {
                    tv_share.setVisibility(View.GONE);
                }else{
                    tv_share.setVisibility(View.VISIBLE);
                }




                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (folder.isDirectory()) {
                            Toast.makeText(context, "Zip or Rar your folder first", Toast.LENGTH_LONG).show();
                        } else {
                            ((gun_vault_Open_FolderActviity) context).shareFile(pathlist.get(position));
                        }

                        window.dismiss();
                    }

                });

                // Delete and rename hand the bound position and path to the host, which owns the
                // dialog and any change to the list.
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((gun_vault_Open_FolderActviity) context).showDeleteDialog1(context, position, pathlist.get(position));
                        window.dismiss();
                    }
                });

                tv_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((gun_vault_Open_FolderActviity) context).showRenameDialog1(context, position, pathlist.get(position));
                        window.dismiss();
                    }
                });

                tv_unhide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restore acts only on files. For a directory, this branch only logs its
                        // children, or shows a toast when the folder is empty.
                        File file1 = new File(pathlist.get(position));
                        Log.e("main1",file1.getAbsolutePath()+"");
                        if( file1.isDirectory()) {
                            Log.e("main1_isdire",file1.isDirectory()+"");
                            File[] files=file1.listFiles();

                            if(files.length > 0){
                                for(File child:files){
                                    Log.e("list",child+"");
                                }
                            }else {
                                Log.e("list","emptyempty");
                                Toast.makeText(context,"Folder empty",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The restore target is the path after ".Folders" minus its last
                            // segment. For example, ".../.Folders/Trip/a.jpg" becomes
                            // "/Trip/a.jpg", then "/a.jpg" is cut off the end, leaving
                            // "/Trip". A file directly in .Folders yields "".
                            String name = file1.getAbsolutePath();
                            int prefixLength = ".Folders".length();
                            int start = (name.indexOf(".Folders") + prefixLength);
                            name = name.substring(start);
                            Log.e("finish",name);

                            String lastSegment = name.substring(name.lastIndexOf("/"));
                            if (name.contains(lastSegment)) {
                                name = name.substring(0, name.lastIndexOf("/")).trim();
                                Log.e("vaultyyy", "" + name);
                            }
                            Log.e("isdirectory",file1.isDirectory()+"");
                        // For a file, the host's restoreFile1 receives the bound position, the
                        // vault path and the folder name computed above.
                        if(file1.isDirectory()) {
                            Toast.makeText(context, "File empty", Toast.LENGTH_LONG).show();
                            }else {
                            ((gun_vault_Open_FolderActviity) context).restoreFile1(position, pathlist.get(position), name);
                        }
                    }
                        // The popup closes after either branch.
                        window.dismiss();
                    }
                });


                // Being focusable and outside-touchable lets a tap outside the popup or a back
                // press close it.
                window.setFocusable(true);
                window.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setOutsideTouchable(true);


                // Get the position of the button on the screen
                int[] location = new int[2];
                // Window coordinates of the more button decide where the popup opens.
                holder.img_more.getLocationInWindow(location);
                int buttonY = location[1];
                System.out.println("Position Y:"+buttonY);

                // Two-thirds of the display height
                int totalHeight=context.getResources().getDisplayMetrics().heightPixels;
                // Example: on a 1920-pixel-high display, windowHeight is 1280. A button at y 1400
                // gets a y offset of -320, so the popup opens 320 pixels higher instead of
                // directly under the button.
                int windowHeight = 2*totalHeight / 3;
                System.out.println("Height:"+windowHeight);

                // Check if the button is below two-thirds of the display
                if (buttonY > windowHeight) {
                    window.showAsDropDown(holder.img_more,0,-320);
                }else {
                    window.showAsDropDown(holder.img_more,0,0);
                }




            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // folder is reset to the tapped entry, and the vault directory and its folder1
                // subdirectory on external storage are created if missing before navigating.
                folder=new File(pathlist.get(position));
                String name=folder.getName();

                File filevault = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_folder1));

                if (!filevault.exists()) {
                    filevault.mkdirs();
                }

                originalfolder = new File(filevault,context.getResources().getString(R.string.folder1));

                if (!originalfolder.exists()) {
                    originalfolder.mkdirs();
                }

                String name1;
                String lastSegment;
                int prefixLength;
                name1 = folder.getAbsolutePath();
                prefixLength=".Folders".length();

                // Example: ".../.Folders/Trip/a.jpg" becomes "/Trip/a.jpg". Replacing lastSegment
                // "/a.jpg" with a space gives "/Trip ", and trim leaves "/Trip", which is sent as
                // original_path.
                int start = (name1.indexOf(".Folders") + prefixLength) ;
                name1 = name1.substring(start);
                Log.e("finish",name1);

                lastSegment = name1.substring(name1.lastIndexOf("/"));
                if (name1.contains(lastSegment)) {
                    name1 = name1.replace(lastSegment, " ").trim();
                    Log.e("vaultyyy",""+name1);
                }
                Log.e("isdirectory",folder.isDirectory()+"");
                // A subfolder is opened by starting the host activity again with that path and the
                // folder1 category, and the current instance is finished.
                if(folder.isDirectory()) {
                    Intent intent=new Intent(context,gun_vault_Open_FolderActviity.class);
                    intent.putExtra("path",pathlist.get(position));
                    intent.putExtra("cat",context.getResources().getString(R.string.folder1));
                    context.startActivity(intent);
                    ((gun_vault_Open_FolderActviity)context).finish();
                }
                else{
                    String ext = gun_LVI_CreationAdapter.getExt(name);
                    // Video files and all other non-text files go to the same viewer with the same
                    // extras. Only .txt goes elsewhere, to the text editor, with this host's class
                    // name as the back target.
                    if (ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".3gp")|| ext.equalsIgnoreCase(".mkv") || ext.equalsIgnoreCase(".webm")) {
                        Intent intent=new Intent(context,gun_vault_View_Image_Video.class);
                        intent.putExtra("path",pathlist.get(position));
                        intent.putExtra("original_path",name1);
                        context.startActivity(intent);
                        ((gun_vault_Open_FolderActviity)context).finish();
                    }else if(ext.equalsIgnoreCase(".txt")){
                        Intent intent=new Intent(context,gun_Clockvault_CreateFile.class);
                        intent.putExtra("path",pathlist.get(position));
                        intent.putExtra("cat","Folders");
                        intent.putExtra("back",gun_vault_Open_FolderActviity.class.getCanonicalName());
                        context.startActivity(intent);
                        ((gun_vault_Open_FolderActviity)context).finish();
                    }else{
                        Intent intent=new Intent(context,gun_vault_View_Image_Video.class);
                        intent.putExtra("path",pathlist.get(position));
                        intent.putExtra("original_path",name1);
                        context.startActivity(intent);
                        ((gun_vault_Open_FolderActviity)context).finish();
                    }
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        return pathlist.size();
    }

    /**
     * Every view is looked up in both modes. Grid mode does not size layout, and list mode does
     * not size main1.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_main,img_more,img_main1,img_edit,img_video;
        TextView tv_name,tv_date;
        RelativeLayout mainLayout,main1;
        LinearLayout layout;
        public MyViewHolder(View view) {
            super(view);
            mainLayout=view.findViewById(R.id.main_layout);
            main1=view.findViewById(R.id.main1);

            img_main=view.findViewById(R.id.img_main);
            img_main1=view.findViewById(R.id.img_main1);
            img_more=view.findViewById(R.id.img_more);
            img_video=view.findViewById(R.id.img_video);
            tv_name=view.findViewById(R.id.tv_name);
            tv_date=view.findViewById(R.id.tv_date);

            layout = view.findViewById(R.id.layout);

            if (!is_list) {

                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // Grid images use a 250-pixel square and main1 is 320 high. On a 720 by 1280
                // display, the images are 166 by 166 and main1 is 166 by 213.
                params.width=screenwidth*250/1080;
                params.height=screenheight*250/1920;
                mainLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams) main1.getLayoutParams();
                params1.width=screenwidth*250/1080;
                params1.height=screenheight*320/1920;
                main1.setLayoutParams(params1);


                RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams) img_main.getLayoutParams();
                params2.width=screenwidth*250/1080;
                params2.height=screenheight*250/1920;
                img_main.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3=(RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                params3.width=screenwidth*250/1080;
                params3.height=screenheight*250/1920;
                img_main1.setLayoutParams(params3);

            } else {

                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                // List rows take 1060 of 1080 reference widths with a 177-pixel thumbnail. On a
                // 720 by 1280 display, a row is 706 by 200 and the thumbnail is 118 by 118.
                params.width=screenwidth*1060/1080;
                params.height=screenheight*300/1920;
                mainLayout.setLayoutParams(params);


                RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)layout.getLayoutParams();
                params1.width=screenwidth*1060/1080;
                params1.height=screenheight*250/1920;
                layout.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams) img_main.getLayoutParams();
                params2.width=screenwidth*177/1080;
                params2.height=screenheight*177/1920;
                img_main.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3=(RelativeLayout.LayoutParams) img_main1.getLayoutParams();
                params3.width=screenwidth*177/1080;
                params3.height=screenheight*177/1920;
                img_main1.setLayoutParams(params3);

            }
        }
    }
}
