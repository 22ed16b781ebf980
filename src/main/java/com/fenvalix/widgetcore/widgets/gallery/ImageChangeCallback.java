package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;

/**
 * Викликається Галлерей при змінені ним зображення
 */
public interface ImageChangeCallback {
    /**
     * Receives the new bitmap together with the path of the file it came from.
     */
    void onChange(Bitmap bitmap, String filePath);
}
