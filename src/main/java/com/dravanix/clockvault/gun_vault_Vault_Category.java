/*
 * Shows six vault categories in a RecyclerView that the user can switch between a one-column list
 * and a two-column grid. The is_list flag picks both the toggle icon and the layout manager. Each
 * switch builds a new gun_Category_Adapter with that flag, so the adapter always gets the current
 * mode. The import and back buttons open gun_vault_Import_Category or gun_vault_MainActivity and
 * finish this screen. The system back key also ends on gun_vault_MainActivity.
 */
package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class gun_vault_Vault_Category extends AppCompatActivity {

    ImageView img_view, img_back, img_import;
    TextView tv_toolbar;
    RecyclerView rcv_cat;
    RecyclerView.LayoutManager manager;
    gun_Category_Adapter adapter;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    gun_interstialad gun_interstialad;
    /**
     * The six labels given to the adapter, in the order the categories are listed.
     */
    String cat_name[] = {"Camera", "Record", "Folders", "Photos", "Videos", "Files"};
    String cat_name1[] = {".Camera", ".Record", ".Folders", ".Photos", ".Videos", ".Files"};
    /**
     * is_list starts true, so each new instance of the screen opens in list mode.
     */
    boolean is_list = true, is_pause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_vault_category);

        gun_interstialad = new gun_interstialad(this);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        is_pause = false;

        rcv_cat = findViewById(R.id.rcv_cat);
        img_back = findViewById(R.id.img_back);
        img_view = findViewById(R.id.img_view);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        img_import = findViewById(R.id.img_import);

        // List mode pairs the list_unpress icon with a LinearLayoutManager, and grid mode pairs
        // list_press with a two-span GridLayoutManager.
        if (is_list) {
            img_view.setImageResource(R.drawable.list_unpress);
            manager = new LinearLayoutManager(this);
        } else {
            img_view.setImageResource(R.drawable.list_press);
            manager = new GridLayoutManager(this, 2);
        }

        // The adapter is built with the current is_list value, so changing the layout means
        // building a new adapter, as the toggle below does.
        adapter = new gun_Category_Adapter(gun_vault_Vault_Category.this, cat_name, is_list);

        rcv_cat.setAdapter(adapter);
        rcv_cat.setLayoutManager(manager);

        // Asks the newly attached adapter to rebind all six items.
        adapter.notifyDataSetChanged();

        img_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(gun_vault_Vault_Category.this, gun_vault_Import_Category.class));
                // Finishing removes this screen from the back stack, so leaving the import screen
                // does not return here.
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(gun_vault_Vault_Category.this, gun_vault_MainActivity.class));
                finish();
            }
        });

        // Each tap flips is_list and rebuilds the icon, manager and adapter. For example, in list
        // mode (true) a tap sets false, shows list_press and lays the six labels out two per row
        // in three rows.
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_list) {
                    is_list = true;
                    img_view.setImageResource(R.drawable.list_unpress);
                    manager = new LinearLayoutManager(gun_vault_Vault_Category.this);
                    adapter = new gun_Category_Adapter(gun_vault_Vault_Category.this, cat_name, is_list);
                    rcv_cat.setAdapter(adapter);
                    rcv_cat.setLayoutManager(manager);
                    adapter.notifyDataSetChanged();
                } else {
                    is_list = false;
                    img_view.setImageResource(R.drawable.list_press);
                    manager = new GridLayoutManager(gun_vault_Vault_Category.this, 2);
                    adapter = new gun_Category_Adapter(gun_vault_Vault_Category.this, cat_name, is_list);
                    rcv_cat.setAdapter(adapter);
                    rcv_cat.setLayoutManager(manager);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The super call runs the default back handling, and gun_vault_MainActivity is then
        // started directly, the same target as the toolbar back button.
        super.onBackPressed();
        startActivity(new Intent(gun_vault_Vault_Category.this, gun_vault_MainActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records that the screen went to the background; onCreate sets the flag back to false.
        is_pause = true;
    }
}
