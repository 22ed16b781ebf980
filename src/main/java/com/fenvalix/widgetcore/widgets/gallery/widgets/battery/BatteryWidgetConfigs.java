/*
 * Config for a battery widget that adds a drawing style to the base widget config. A static
 * factory sets the size and builds an absolute rect from width, height and top-left corner.
 */
package com.fenvalix.widgetcore.widgets.gallery.widgets.battery;

import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory;

public class BatteryWidgetConfigs extends WidgetConfigs {
    /**
     * ARC is used when no style is set.
     */
    private BatteryWidgetFactory.BatteryType batteryType=BatteryWidgetFactory.BatteryType.ARC;


    /**
     * For example, width 50 and height 50 at (0, 10) give Rect(0, 10, 50, 60).
     */
    public static BatteryWidgetConfigs getConfig(int width, int height, int left, int top) {
        BatteryWidgetConfigs config = new BatteryWidgetConfigs();
        config.setWidgetWidth(width);
        config.setWidgetHeight(height);
        config.setWidgetRect(new Rect(left, top, left + width, top + height));
        return config;
    }


    public BatteryWidgetFactory.BatteryType getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(BatteryWidgetFactory.BatteryType batteryType) {
        this.batteryType = batteryType;
    }
}
