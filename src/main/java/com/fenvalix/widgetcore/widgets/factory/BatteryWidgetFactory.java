/*
 * Supplies a new BatteryWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.widgets.battery.BatteryWidget;

public class BatteryWidgetFactory extends AbstractWidgetFactory<BatteryWidget> {

    @Override
    protected BatteryWidget createWidget() {
        return new BatteryWidget();
    }
}
