package com.fenvalix.widgetcore.widgets.gallery.widgets.battery;

import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory;

public class BatteryWidgetConfigs extends WidgetConfigs {
    /**
     * Defaults to ARC, so onDraw always has a type unless it is set to null.
     */
    private BatteryWidgetFactory.BatteryType batteryType=BatteryWidgetFactory.BatteryType.ARC;


    public static BatteryWidgetConfigs getConfig(int width, int height, int canvasWidth, int canvasHeight) {
        BatteryWidgetConfigs config = new BatteryWidgetConfigs();
        config.setWidgetWidth(width);
        config.setWidgetHeight(height);
        // The canvas arguments become the rect's top-left corner, so the right edge is canvasWidth
        // plus width.
        config.setWidgetRect(new Rect(canvasWidth, canvasHeight, canvasWidth + width, canvasHeight + height));
        return config;
    }


    public BatteryWidgetFactory.BatteryType getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(BatteryWidgetFactory.BatteryType batteryType) {
        this.batteryType = batteryType;
    }
}
