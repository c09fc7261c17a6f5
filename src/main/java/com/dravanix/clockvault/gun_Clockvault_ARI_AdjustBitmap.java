package com.dravanix.clockvault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Bitmap helpers for photos taken into the vault.
 */
public class gun_Clockvault_ARI_AdjustBitmap {

    /**
     * Decodes the image scaled down by a power of two, as long as both sides stay at least width
     * and height, e.g. 4000x3000 asked for 1080x1920 decodes at 1/2 (2000x1500). Returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeFile(File f, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);

        int scale = 1;
        while (o.outWidth / scale / 2 >= width && o.outHeight / scale / 2 >= height) {
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
    }

    /**
     * Turns the bitmap upright from the file's EXIF orientation (90, 180 or 270). Any other tag,
     * or a file whose EXIF cannot be read, gives the bitmap itself.
     */
    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e("exception", e.toString());
        }
        if (rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
