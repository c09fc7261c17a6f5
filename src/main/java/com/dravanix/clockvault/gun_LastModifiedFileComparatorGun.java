package com.dravanix.clockvault;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts folder listings by last-modified time.
 */
public class gun_LastModifiedFileComparatorGun {

    /**
     * Most recently modified first.
     */
    public static final Comparator<File> LASTMODIFIED_REVERSE = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            return Long.compare(file2.lastModified(), file1.lastModified());
        }
    };
}
