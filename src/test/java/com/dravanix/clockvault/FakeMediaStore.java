package com.dravanix.clockvault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media index, played by the tests: register it with
 * Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY), then add rows
 * for files the test wrote. It answers the gallery's queries by bucket, in the order rows were
 * added.
 */
public class FakeMediaStore extends ContentProvider {

    static final List<String[]> rows = new ArrayList<>();
    /** Set by a test to play a provider that gives no cursor. */
    static boolean answersNull;

    /** kind is "images" or "video", as in the media URIs. */
    static void add(String kind, String bucket, File file) {
        rows.add(new String[]{kind, bucket, file.getAbsolutePath()});
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        answersNull = false;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (answersNull) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            if (!row[0].equals(uri.getPathSegments().get(1)) || (args != null && !args[0].equals(row[1]))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: values[i] = row[1]; break;
                    case MediaStore.MediaColumns.DATA: values[i] = row[2]; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: values[i] = new File(row[2]).getName(); break;
                    default: values[i] = String.valueOf(new File(row[2]).length());
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
