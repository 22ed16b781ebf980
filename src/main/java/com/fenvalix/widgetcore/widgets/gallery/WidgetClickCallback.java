package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;

/**
 * Actions a clicked widget can ask its host to perform. The image-changing ones report back
 * through ImageChangeCallback.
 */
public interface WidgetClickCallback {
    void share(Bitmap shareImage);
    void save(Bitmap shareImage);
    void shape(Bitmap mainImage, Bitmap sourceImage, Bitmap resultImage,
               Widget targetSocket, Widget sourceSocket);
    void galleryClick(String imagePath, ImageChangeCallback imageChangeCallback);
    void photo(ImageChangeCallback imageChangeCallback);
    void gallery(ImageChangeCallback photoChangeCallback);
}
