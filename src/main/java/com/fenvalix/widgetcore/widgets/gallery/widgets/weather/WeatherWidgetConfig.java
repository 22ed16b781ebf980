/*
 * Holds the weather-only settings on top of the shared widget config: a temperature unit and an
 * optional forecast index. A static factory fills in size and position.
 */
package com.fenvalix.widgetcore.widgets.gallery.widgets.weather;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.services.data.TemperatureUnit;

public class WeatherWidgetConfig extends WidgetConfigs {
    private TemperatureUnit temperatureUnit;
    /**
     * Null means the current reading; n selects the nth forecast entry, counting from 1.
     */
    @Nullable
    private Integer forecastIndex;

    /**
     * The rectangle spans from (X, Y) to (X + width, Y + height), so 10, 20 with size 100 x 50
     * gives Rect(10, 20, 110, 70). Unit and forecast index stay null.
     */
    public static WeatherWidgetConfig getConfig(int widgetWidth, int widgetHeight, int X, int Y) {
        WeatherWidgetConfig weatherWidgetConfig = new WeatherWidgetConfig();
        weatherWidgetConfig.setWidgetWidth(widgetWidth);
        weatherWidgetConfig.setWidgetHeight(widgetHeight);
        weatherWidgetConfig.setWidgetRect(new Rect(X, Y, widgetWidth + X, widgetHeight + Y));
        return weatherWidgetConfig;
    }

    /**
     * Returns this for chaining, unlike setForecastIndex. WeatherWidget switches on this value for
     * its temperature and hand types.
     */
    public WeatherWidgetConfig setTemperatureUnit(TemperatureUnit temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
        return this;
    }

    public TemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }

    @Nullable
    public Integer getForecastIndex() {
        return forecastIndex;
    }

    public void setForecastIndex(@Nullable Integer forecastIndex) {
        this.forecastIndex = forecastIndex;
    }
}
