/*
 * Two-value enum used as the unit of WeatherData temperatures.
 */
package com.fenvalix.widgetcore.widgets.services.data;

public enum TemperatureUnit {
    F,
    C
}
