/*
 * Supplies a new WeatherWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.widgets.weather.WeatherWidget;

public class WeatherWidgetFactory extends AbstractWidgetFactory<WeatherWidget> {

    @Override
    protected WeatherWidget createWidget() {
        return new WeatherWidget();
    }
}
