package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;

/**
 * Викликається Галлерей при змінені ним зображення
 */
public interface ImageChangeCallback {
    /**
     * Receives the new bitmap together with its kind, such as "background" or "user_photo".
     */
    void onChange(Bitmap bitmap, String type);
}
