package com.dravanix.clockvault;

/**
 * One hidden photo or video, stored with Gson under "myJson" in the "HIDE_PHOTO" / "HIDE_VIDEO"
 * preferences. originalPath is the folder the item came from, newPath its file in the vault.
 */
public class gun_HideModal {
    private String originalPath;
    private String newPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }
}
