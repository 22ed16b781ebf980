/*
 * Holds the country and town names copied from an Android Address as a Serializable value;
 * createByAddress is the only place the fields are set, and either one is null when the address
 * lacks it.
 */
package com.fenvalix.widgetcore.widgets.services.data;

import android.location.Address;

import java.io.Serializable;

/**
 * Country and town of a place; serialized to the watch inside WeatherData.
 */
public class LocationData implements Serializable {
    private String country;
    private String town;

    public static LocationData createByAddress(Address address) {
        LocationData locationData = new LocationData();
        locationData.country = address.getCountryName();
        locationData.town = address.getLocality();
        return locationData;
    }

    public String getCountry() {
        return country;
    }

    public String getTown() {
        return town;
    }
}
