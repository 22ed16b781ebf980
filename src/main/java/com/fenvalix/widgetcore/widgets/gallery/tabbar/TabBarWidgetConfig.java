/*
 * Config for a tab bar widget. A static factory sets the size and builds an absolute rect from
 * width, height and top-left corner. The background bitmap is kept in this class's own field,
 * overriding the inherited accessors.
 */
package com.fenvalix.widgetcore.widgets.gallery.tabbar;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

public class TabBarWidgetConfig extends WidgetConfigs {
    private Bitmap background;


    /**
     * left and top are the rect's top-left corner, so width 100, height 40 at (10, 20) gives
     * Rect(10, 20, 110, 60).
     */
    public static TabBarWidgetConfig getConfig(int width, int height, int left, int top) {
        TabBarWidgetConfig config = new TabBarWidgetConfig();
        config.setWidgetWidth(width);
        config.setWidgetHeight(height);
        config.setWidgetRect(new Rect(left, top, left + width, top + height));
        return config;
    }

    /**
     * Returns null until setBackground has been called.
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
