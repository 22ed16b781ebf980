/*
 * Adds weather settings to the widget entity: a temperature unit that starts at the shared default
 * F, and an optional forecast index. Both setters store their argument as given, so
 * setMeasureUnit(null) leaves measureUnit null rather than restoring the default.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

import android.support.annotation.Nullable;

import com.fenvalix.widgetcore.widgets.services.data.TemperatureUnit;

/**
 * XML related properties of Weather Widget
 */
public class WeatherWidgetEntity extends WidgetEntity {
    public static final TemperatureUnit defaultMeasureUnit = TemperatureUnit.F;

    private TemperatureUnit measureUnit = defaultMeasureUnit;
    @Nullable
    private Integer forecastIndex;

    public TemperatureUnit getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(TemperatureUnit measureUnit) {
        this.measureUnit = measureUnit;
    }

    @Nullable
    public Integer getForecastIndex() {
        return forecastIndex;
    }

    public void setForecastIndex(@Nullable Integer forecastIndex) {
        this.forecastIndex = forecastIndex;
    }
}
