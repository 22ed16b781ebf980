package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;
import android.graphics.Point;

public interface WidgetClickHandler {

    /**
     * screenMode is passed in per click. It is separate from the widget's own screenMode field.
     */
    void onClick(WidgetClickCallback handler, Bitmap mainImage, Point clickPoint, boolean screenMode);
}
