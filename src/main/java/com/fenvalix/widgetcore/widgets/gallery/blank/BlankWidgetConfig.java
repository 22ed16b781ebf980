/*
 * Specializes WidgetConfigs with its own background field and a factory that builds the same
 * rectangle as the base width, height and offset factory but returns this subclass. The base
 * getConfig(Rect), reached through this class, still returns a plain WidgetConfigs.
 */
package com.fenvalix.widgetcore.widgets.gallery.blank;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

public class BlankWidgetConfig extends WidgetConfigs {

    private Bitmap background;


    public static BlankWidgetConfig getConfig(int widgetWidth, int widgetHeight, int X, int Y) {
        BlankWidgetConfig widgetConfigs = new BlankWidgetConfig();
        widgetConfigs.setWidgetWidth(widgetWidth);
        widgetConfigs.setWidgetHeight(widgetHeight);
        widgetConfigs.setWidgetRect(new Rect(X, Y, widgetWidth + X, widgetHeight + Y));
        return widgetConfigs;
    }

    /**
     * Reads and writes only this class's field, so a background stored through the base accessors
     * on this instance is not seen here.
     */
    @Override
    public Bitmap getBackground() {
        return background;
    }

    @Override
    public void setBackground(Bitmap background) {
        this.background = background;
    }



}
