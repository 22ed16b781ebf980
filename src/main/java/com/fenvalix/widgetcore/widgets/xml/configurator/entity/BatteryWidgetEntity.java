/*
 * Adds a battery type to the widget entity settings, using the enum nested in
 * BatteryWidgetFactory. It stays null until setBatteryType is called and is stored as given.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory;

/**
 * XML related properties of Battery Widget
 */
public class BatteryWidgetEntity extends WidgetEntity {
    private BatteryWidgetFactory.BatteryType batteryType;

    public void setBatteryType(BatteryWidgetFactory.BatteryType batteryType) {
        this.batteryType = batteryType;
    }

    public BatteryWidgetFactory.BatteryType getBatteryType() {
        return batteryType;
    }
}
