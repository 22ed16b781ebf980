/*
 * Callbacks a clicked widget uses to hand work to its host: share or save a bitmap, shape with
 * masks, or obtain a new image through ImageChangeCallback.
 */
package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;

public interface WidgetClickCallback {
    void share(Bitmap shareImage);
    void save(Bitmap saveImage);
    void shape(Bitmap foreground, Bitmap background, Bitmap mask,
               Widget selector, Widget gauge);
    void galleryClick(String imagePath, ImageChangeCallback imageChangeCallback);
    void photo(ImageChangeCallback imageChangeCallback);
    void gallery(ImageChangeCallback photoChangeCallback);
}
