package com.fenvalix.widgetcore.widgets.gallery.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds images to the device's MediaStore.
 */
public class CapturePhotoUtils {

    /**
     * Inserts the bitmap as a PNG into the MediaStore images with this title and description and
     * returns its URI as a string.
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap bitmap, String title, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // DATE_ADDED is counted in seconds, hence the division of the milliseconds by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // The row is created first, and the image bytes are written through its URI afterwards.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("the MediaStore refused the image");
        }
        try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        return uri.toString();
    }
}
