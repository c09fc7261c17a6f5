/*
 * Replaces the adapter's path list with gun_HideModal records. The empty list handed to the super
 * constructor is never read, since getPath and getItemCount go to hidelist instead. Delete, rename
 * and restore pass only the position to the host's record-based routines, and open sends every
 * record to the viewer.
 */
package com.dravanix.clockvault;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * gun_vault_OpenVault's list of Photos or Videos, read from the stored records (newPath shown).
 * Cards, popup and sizing are gun_LVI_CreationAdapter's; only the actions differ.
 */
public class gun_LVI_CreationAdapter1 extends gun_LVI_CreationAdapter {
    List<gun_HideModal> hidelist;

    public gun_LVI_CreationAdapter1(Context context, List<gun_HideModal> hidelist, String category, boolean is_list) {
        super(context, new ArrayList<String>(), category, is_list);
        this.hidelist = hidelist;
    }

    @Override
    String getPath(int position) {
        return hidelist.get(position).getNewPath();
    }

    @Override
    public int getItemCount() {
        return hidelist.size();
    }

    @Override
    void delete(int position) {
        ((gun_vault_OpenVault) context).showDeleteDialog(context, position);
    }

    @Override
    void rename(int position) {
        ((gun_vault_OpenVault) context).showRenameDialog(context, position);
    }

    @Override
    void unhide(int position) {
        ((gun_vault_OpenVault) context).restoreFile(position);
    }

    @Override
    void open(int position) {
        // Unlike the base, there is no folder or .txt branch and no category extra.
        Intent intent = new Intent(context, gun_vault_View_Image_Video.class);
        intent.putExtra("path", getPath(position));
        context.startActivity(intent);
        ((gun_vault_OpenVault) context).finish();
    }
}
