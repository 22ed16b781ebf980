/*
 * Mutable holder for one weather reading: a numeric condition code and its text, a temperature and
 * its unit, a date, a location, an icon code, and a forecast list whose entries are also
 * WeatherData. The setters for code, temperature and unit lock on the instance and return it for
 * chaining, while the other setters return nothing.
 */
package com.fenvalix.widgetcore.widgets.services.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WeatherData implements Serializable {

    private int conditionCode;
    private float temperature;
    private TemperatureUnit unit;
    private String conditionText;
    private Date date;
    private LocationData locationData;
    private String iconCode;
    /**
     * Each entry can carry its own forecast, and the list is stored and returned as the same
     * reference, so a caller's later changes to it show here.
     */
    private List<WeatherData> forecast;

    public int getConditionCode() {
        return conditionCode;
    }

    /**
     * Chaining example: new
     * WeatherData().setConditionCode(3).setTemperature(21.5f).setUnit(TemperatureUnit.C) builds a
     * reading in one expression.
     */
    public synchronized WeatherData setConditionCode(int conditionCode) {
        this.conditionCode = conditionCode;
        return this;
    }

    public float getTemperature() {
        return temperature;
    }

    public synchronized WeatherData setTemperature(float temperature) {
        this.temperature = temperature;
        return this;
    }

    public TemperatureUnit getUnit() {
        return unit;
    }

    public synchronized WeatherData setUnit(TemperatureUnit unit) {
        this.unit = unit;
        return this;
    }

    public String getConditionText() {
        return conditionText;
    }

    public void setConditionText(String conditionText) {
        this.conditionText = conditionText;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public LocationData getLocationData() {
        return locationData;
    }

    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public List<WeatherData> getForecast() {
        return forecast;
    }

    public void setForecast(List<WeatherData> forecast) {
        this.forecast = forecast;
    }
}
