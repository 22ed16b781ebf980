package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;
import android.graphics.Point;

public interface WidgetClickHandler {

    /**
     * down is true when the touch is pressed and false when it is released.
     */
    void onClick(WidgetClickCallback handler, Bitmap mainImage, Point clickPoint, boolean down);
}
