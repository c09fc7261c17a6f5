package com.dravanix.clockvault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text file editor. With "path" it shows that file and saves the text over it; otherwise it
 * writes a new <name>.txt into "folder_path", or without one into the vault's .Files folder.
 * Save and back both reopen the screen it was started from, since every caller finishes itself.
 */
public class gun_Clockvault_CreateFile extends AppCompatActivity {

    EditText et_name, et_text;
    ImageView img_save, img_back;
    File root, files;
    /**
     * path: the file being edited. folder_path: the hidden folder a new file goes into. back: the
     * class name of the screen to return to (given with path from a hidden folder's list).
     * mode 8: started from gun_vault_OpenVault's Files category.
     */
    String path, folder_path, category, back;
    int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gun_vault_activity_create_file);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        et_name = findViewById(R.id.et_name);
        et_text = findViewById(R.id.et_text);
        img_save = findViewById(R.id.img_save);
        img_back = findViewById(R.id.img_back);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("path");
            folder_path = bundle.getString("folder_path");
            category = bundle.getString("cat");
            back = bundle.getString("back");
            mode = bundle.getInt("mode");
        }

        // An existing file shows its name and text.
        if (path != null) {
            File file = new File(path);
            et_name.setText(file.getName());
            et_text.setText(readFile(file));
        }

        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et_text.getText().toString();
                if (path != null) {
                    // Editing: the text replaces the file's content.
                    if (writeFile(new File(path), text)) {
                        Toast.makeText(gun_Clockvault_CreateFile.this, "File Saved", Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                } else {
                    String name = et_name.getText().toString().trim();
                    if (name.equals("")) {
                        Toast.makeText(gun_Clockvault_CreateFile.this, "Enter File Name First", Toast.LENGTH_SHORT).show();
                    } else {
                        File folder;
                        if (folder_path != null) {
                            folder = new File(folder_path);
                        } else {
                            root = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder));
                            files = new File(root, getString(R.string.files));
                            folder = files;
                        }
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File newFile = new File(folder, name + ".txt");
                        // A new file never replaces an existing one.
                        if (newFile.exists()) {
                            Toast.makeText(gun_Clockvault_CreateFile.this, "File name already exist.", Toast.LENGTH_SHORT).show();
                        } else if (writeFile(newFile, text)) {
                            Toast.makeText(gun_Clockvault_CreateFile.this, "File Saved", Toast.LENGTH_SHORT).show();
                            goBack();
                        }
                    }
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Reads the whole file as text; an unreadable file gives what was read so far.
     */
    public String readFile(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
        } catch (IOException e) {
            Log.e("exception", e.toString());
        }
        return new String(out.toByteArray());
    }

    /**
     * Writes text over file; false (with a message) when it cannot be written.
     */
    public boolean writeFile(File file, String text) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes());
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            Log.e("exception", e.toString());
            Toast.makeText(gun_Clockvault_CreateFile.this, "File not saved", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Reopens the screen this one was started from and finishes.
     */
    public void goBack() {
        if (back != null) {
            // From a hidden folder's list: that class, on the folder holding the file.
            try {
                Intent i = new Intent(gun_Clockvault_CreateFile.this, Class.forName(back));
                i.putExtra("path", new File(path).getParent());
                i.putExtra("cat", category);
                startActivity(i);
            } catch (ClassNotFoundException e) {
                Log.e("exception", e.toString());
            }
        } else if (folder_path != null) {
            // From gun_vault_Import_Category2: the folder the new file went into.
            Intent i = new Intent(gun_Clockvault_CreateFile.this, gun_vault_Open_FolderActviity.class);
            i.putExtra("path", folder_path);
            i.putExtra("cat", category);
            startActivity(i);
        } else if (mode == 8) {
            Intent i = new Intent(gun_Clockvault_CreateFile.this, gun_vault_OpenVault.class);
            i.putExtra("cat", "Files");
            startActivity(i);
        } else if (path != null) {
            // From a category's list.
            Intent i = new Intent(gun_Clockvault_CreateFile.this, gun_vault_OpenVault.class);
            i.putExtra("cat", category);
            startActivity(i);
        } else {
            // From gun_vault_Import_Category.
            startActivity(new Intent(gun_Clockvault_CreateFile.this, gun_vault_Vault_Category.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }
}
