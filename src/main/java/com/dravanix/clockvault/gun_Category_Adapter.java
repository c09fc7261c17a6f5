/*
 * Feeds a RecyclerView with one row per category name, each showing the name and an item count, in
 * a list or grid layout chosen once in the constructor. Most counts are the number of entries in a
 * hidden folder under the app's external-storage folder. Photos and Videos instead show the sizes
 * of Gson lists saved in the HIDE_PHOTO and HIDE_VIDEO preferences. Tapping a row starts
 * gun_vault_OpenVault with the category name and closes the hosting gun_vault_Vault_Category
 * activity, and each holder scales its row to the screen size.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class gun_Category_Adapter extends RecyclerView.Adapter<gun_Category_Adapter.MyViewHolder> {

    String[] cat_names;
    Context context;
    /**
     * These are reloaded each time the Photos or Videos row is bound, so they hold only the latest
     * read.
     */
    List<gun_HideModal> photolist;
    List<gun_HideModal> videoList;

    DisplayMetrics metrics;
    int screenheight, screenwidth;

    File root;
    boolean is_list = true;

    public gun_Category_Adapter(Context context, String[] strings, boolean islist) {
        cat_names = strings;
        this.context = context;
        is_list = islist;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        // The folder name comes from the app_folder string resource and sits directly under
        // external storage.
        root = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_folder));
    }

    @Override

    public gun_Category_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType is not consulted, so every row uses the one layout picked by is_list.
        if(is_list) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gun_vault_card_cat_list, parent, false);
        }
        else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gun_vault_card_cat_grid, parent, false);
        }
        return new gun_Category_Adapter.MyViewHolder(v);
    }

/**
 * Returns a new empty list when the key myJson is missing or empty; otherwise Gson parses the
 * stored JSON into gun_HideModal items. loadSharedPreferencesLogList1 does the same against
 * HIDE_VIDEO.
 */
public static List<gun_HideModal> loadSharedPreferencesLogList(Context context) {
    List<gun_HideModal> savedList = new ArrayList<>();
    SharedPreferences mPrefs = context.getSharedPreferences("HIDE_PHOTO",Context.MODE_PRIVATE);
    Gson gson = new Gson();
    String json = mPrefs.getString("myJson", "");
    if (json.isEmpty()) {
        return new ArrayList<>();
    } else {
        Type type = new TypeToken<List<gun_HideModal>>() {}.getType();
         savedList = gson.fromJson(json, type);
    }
    return savedList;
}
    public static List<gun_HideModal> loadSharedPreferencesLogList1(Context context) {
        List<gun_HideModal> savedList = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("HIDE_VIDEO",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        } else {
            Type type = new TypeToken<List<gun_HideModal>>() {}.getType();
            savedList = gson.fromJson(json, type);
        }
        return savedList;
    }
    @Override
    public void onBindViewHolder(gun_Category_Adapter.MyViewHolder holder, int position) {
        // Each category is stored in a hidden folder named "." + category
        File file = new File(root, "."+cat_names[position]);
        if(file.exists()){
            // listFiles returns null when the path is not a directory or cannot be read, and that
            // counts as 0; a folder with three entries shows "(3)".
            File[] files = file.listFiles();
            holder.tv_count.setText("("+ (files == null ? 0 : files.length)+")");
        }
        else{
            holder.tv_count.setText("(0)");
        }
        // These rows overwrite the folder count set above with the size of the saved list, so for
        // them the folder's contents do not decide the count.
        if (cat_names[position].equals("Photos")){
            photolist=loadSharedPreferencesLogList(context);
            holder.tv_count.setText("("+ photolist.size()+")");
        }
        else if (cat_names[position].equals("Videos")){
            videoList=loadSharedPreferencesLogList1(context);
            holder.tv_count.setText("("+ videoList.size()+")");
        }

        holder.tv_name.setText(cat_names[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast after startActivity requires the adapter's context to be a
                // gun_vault_Vault_Category, or the click throws ClassCastException; finishing it
                // keeps the category screen out of the back stack.
                Intent intent = new Intent(context, gun_vault_OpenVault.class);
                intent.putExtra("cat", cat_names[position]);
                context.startActivity(intent);
                ((gun_vault_Vault_Category)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows follow the order of the array passed to the constructor.
        return cat_names.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_more;
        TextView tv_name, tv_count;
        RelativeLayout relative;
        LinearLayout layout_main;
        public MyViewHolder(View v) {
            super(v);
            img_more = v.findViewById(R.id.img_more);
            tv_name = v.findViewById(R.id.tv_name);
            tv_count = v.findViewById(R.id.tv_count);
            relative = v.findViewById(R.id.relative);
            layout_main = v.findViewById(R.id.layout_main);

            // Sizes are scaled from a 1080x1920 reference layout
            if (is_list == true) {
                // The casts require relative and layout_main to sit inside a RelativeLayout in
                // both row layouts.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
                // Multiplying before dividing keeps integer precision: on a 720x1280 screen the
                // list row is 720*850/1080 = 566 wide and 200*1280/1920 = 133 high, and the inner
                // layout is 120 high.
                layoutParams.width = ((screenwidth * 850) / 1080);
                layoutParams.height = ((200) * screenheight) / 1920;
                relative.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
                layoutParams2.width = ((screenwidth * 850) / 1080);
                layoutParams2.height = ((180) * screenheight) / 1920;
                layout_main.setLayoutParams(layoutParams2);
            }
            else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative.getLayoutParams();
                // On the same 720x1280 screen a grid cell is 720*335/1080 = 223 by 311*1280/1920 =
                // 207, with both views the same size.
                layoutParams.width = ((screenwidth * 335) / 1080);
                layoutParams.height = ((311) * screenheight) / 1920;
                relative.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
                layoutParams2.width = ((screenwidth * 335) / 1080);
                layoutParams2.height = ((311) * screenheight) / 1920;
                layout_main.setLayoutParams(layoutParams2);
            }
        }
    }
}
