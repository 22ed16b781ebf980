/*
 * Fetches current weather and a two-entry forecast for a device location from the OpenWeatherMap
 * API, whose host comes from a preference, and publishes the result as a broadcast. Requests
 * arrive as intents on the IntentService worker thread. onHandleIntent takes a Location from the
 * extras, and updateWeather then either re-emits cached data, asks LocationService for a location
 * when none was given, or calls updateCurrentWeather followed by updateForecastWeather. Both of
 * those parse JSON into WeatherData through getWeatherData, which also reverse-geocodes the
 * location. Results live in static fields, chiefly lastWeatherData, which WearListenerService
 * reads and overwrites, and every emit reaches the listener added in onCreate, which broadcasts
 * UPDATE_WEATHER.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.services.data.LocationData;
import com.fenvalix.widgetcore.widgets.services.data.TemperatureUnit;
import com.fenvalix.widgetcore.widgets.services.data.WeatherData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherService extends IntentService {
    private static final String LOG_TAG = "myLogs";
    /**
     * This is the only action onHandleIntent handles; any other action is ignored. It is also
     * passed to LocationService so that the location comes back under the same action.
     */
    public static final String YAHOO_WEATHER = "com.fenvalix.widgetcore.widgets.services.action.YAHOO_WEATHER";
    /**
     * Extra key for the Location; LocationService is told to use it as its callbackKey.
     */
    private static final String WEATHER_LOCATION_PARAM = "com.fenvalix.widgetcore.widgets.services.extra.WEATHER_LOCATION";
    public static String tempResponse;
    public static String conditionCodeResponse;
    public static String conditionWidgetCode = "widget_sun";
    public static String weatherUnitsResponse;
    public static Date lastUpdate;
    /**
     * Only the exact strings Fahrenheit and Celsius are recognised when a unit is set; any other
     * value leaves WeatherData's unit unset.
     */
    public static String weatherUnits = "Fahrenheit";
    /**
     * Holds the last full result, with a forecast attached once the forecast call succeeds.
     * WearListenerService serves it to peers and replaces it with a peer's data.
     */
    public static WeatherData lastWeatherData;
    public static final String UPDATE_WEATHER = "com.fenvalix.widgetcore.widgets.services.action.update_weather";

    /**
     * Listeners belong to each instance: onCreate adds the broadcast listener and onDestroy clears
     * the list, so emit reaches listeners only while the service exists.
     */
    private List<onWeatherUpdate> onWeatherUpdateList = new ArrayList<>();


    /**
     * Calls each listener synchronously on the calling thread, in the order they were registered.
     */
    private void emit(WeatherData weatherData){
        for (onWeatherUpdate onWeatherUpdateElem : onWeatherUpdateList) {
            onWeatherUpdateElem.weatherUpdate(weatherData);
        }
    }

    /**
     * Starts a refresh with no location, so updateWeather asks LocationService for one unless it
     * returns cached data first.
     */
    public static void startActionUpdateWeather(Context context) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction(YAHOO_WEATHER);
        context.startService(intent);
    }

    public WeatherService() {
        super("WeatherService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // When the debug extra is true, any location from the extras is replaced with fixed
            // coordinates, so the fetch goes ahead even when no location was supplied.
            boolean debug = false;
            if (intent.hasExtra("debug")){
                debug=intent.getBooleanExtra("debug", false);
            }

            if (YAHOO_WEATHER.equals(action)) {
                Bundle bundle = intent.getExtras();
                Location location = null;
                if (bundle != null) {
                    // A missing bundle or key leaves location null, which sends updateWeather to
                    // LocationService.
                    location = (Location) bundle.get(WEATHER_LOCATION_PARAM);
                }
                if (debug){
                    location = new Location("dummyprovider");
                    location.setLatitude(40.761958);
                    location.setLongitude(-73.9818428);

                }
                handleActionWeather(location);
            }
        }
    }

    private void handleActionWeather(Location location) {
        updateWeather(location);
    }

    private void updateWeather(Location location) {
        // Times are compared in whole seconds. When now plus 3600 is greater than lastUpdate,
        // cached data is re-emitted and no network request is made. With no cached data nothing is
        // emitted and the method still returns. A null lastUpdate skips this check entirely.
        if (lastUpdate!=null) {
            long actualTime = new Date().getTime() / 1000;
            long lastUpdateTime = lastUpdate.getTime()/1000;
            if (actualTime + 60 * 60 > lastUpdateTime) {
                Log.d(LOG_TAG, "actual weather");
                if (lastWeatherData != null) {
                    emit(lastWeatherData);
                }
                return;
            }
        }

        if (location == null) {
            // No location yet: ask LocationService, which starts this service again with the location under callbackKey
            Intent intent = new Intent(this, LocationService.class);
            intent.putExtra("callback", WeatherService.class);
            intent.putExtra("action", YAHOO_WEATHER);
            intent.putExtra("callbackKey", WEATHER_LOCATION_PARAM);
            startService(intent);
        } else {

            String unit = "";
            if (weatherUnits.equals("Fahrenheit")) {
                unit = "Fahrenheit";
            }
            if (weatherUnits.equals("Celsius")) {
                unit = "Celsius";
            }
            String lon = String.valueOf(location.getLongitude());
            String lat = String.valueOf(location.getLatitude());

            //Actual weather
            updateCurrentWeather(location, "YOUR_OPENWEATHERMAP_API_KEY",lon,lat,"imperial");
            // The forecast call runs after the current-weather call because it attaches its result
            // to lastWeatherData, which the first call has just set. If the first call failed, the
            // forecast goes onto the previous cached data, or is dropped when there is none. Both
            // requests ask for imperial units.
            updateForecastWeather(location, "YOUR_OPENWEATHERMAP_API_KEY",lon,lat,"imperial");

        }
    }

    /**
     * The weather host, from the default shared preference weather_host.
     */
    private String weatherHost() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("weather_host", "api.openweathermap.org");
    }

    private void updateForecastWeather(Location location, String apiKey, String lon, String lat, String unit) {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder
                    .scheme("https")
                    .encodedAuthority(weatherHost())
                    .appendPath("data")
                    .appendPath("2.5")
                    .appendPath("forecast")
                    .appendQueryParameter("appid", apiKey)
                    .appendQueryParameter("lon", lon)
                    .appendQueryParameter("lat", lat)
                    .appendQueryParameter("units", unit);
            String myUrl = builder.build().toString();
            URL url = new URL(myUrl);
            String answer = getWeatherByUrl(url);

            JSONObject dataJsonObj;
            JSONArray list;
            dataJsonObj = new JSONObject(answer);
            list = dataJsonObj.getJSONArray("list");
            // entries come every three hours, so 8 entries is one day
            int shift = 8;


            List<WeatherData> forecast = new ArrayList<>();

            // With i = 1 and 2 the loop reads entries 8 and 16. A list of 16 or fewer entries
            // makes list.get throw, and then no forecast is stored.
            for (int i = 1; i < 3; i++) {
                JSONObject day = (JSONObject) list.get(i * shift);
                // Each forecast entry goes through the same parsing and reverse geocoding as the
                // current weather, so one forecast costs two extra Geocoder lookups.
                WeatherData data = getWeatherData(location, day);

                forecast.add(data);
            }
            if (lastWeatherData != null) {
                lastWeatherData.setForecast(forecast);
                // Sent again, so receivers get the forecast too.
                emit(lastWeatherData);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same URL shape as the forecast but on the weather path. A null answer, meaning any
     * status other than 200 or 201, leaves the cache and listeners untouched. Otherwise the new
     * object replaces lastWeatherData, dropping any forecast attached to the old one, before emit
     * runs.
     */
    private void updateCurrentWeather(Location location, String apiKey, String lon, String lat, String unit) {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder
                    .scheme("https")
                    .encodedAuthority(weatherHost())
                    .appendPath("data")
                    .appendPath("2.5")
                    .appendPath("weather")
                    .appendQueryParameter("appid", apiKey)
                    .appendQueryParameter("lon", lon)
                    .appendQueryParameter("lat", lat)
                    .appendQueryParameter("units", unit);
            String myUrl = builder.build().toString();
            URL url = new URL(myUrl);
            Log.d(LOG_TAG, url.toString());
            String answer = getWeatherByUrl(url);
            if (answer != null) {
                JSONObject dataJsonObj = new JSONObject(answer);
                WeatherData weatherData = getWeatherData(location, dataJsonObj);
                lastWeatherData = weatherData;
                emit(weatherData);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private WeatherData getWeatherData(Location location, JSONObject dataJsonObj) throws JSONException, IOException {
        // Expects main.temp and the first element of the weather array; a missing key throws
        // JSONException up to the caller's catch.
        JSONObject main = dataJsonObj.getJSONObject("main");
        String temp = main.getString("temp");
        String pressure = main.getString("pressure");
        String humidity = main.getString("humidity");

        JSONArray weatherObj = dataJsonObj.getJSONArray("weather");
        JSONObject content = (JSONObject) weatherObj.get(0);
        String conditionText = content.getString("description");

        String iconCode = content.getString("icon");
        // temp is parsed as a float and rounded half up, so "72.5" gives 73 and "-3.5" gives -3.
        Float temperature = Float.parseFloat(temp);
        Integer tempF = Math.round(temperature);
        return getWeatherDataByRaw(location, conditionText, iconCode, tempF);
    }

    @NonNull
    private WeatherData getWeatherDataByRaw(Location location, String conditionText, String iconCode, Integer tempF) throws IOException {
        WeatherData weatherData = new WeatherData();
        // The setters run inside try, so a failure there is logged and the partly filled object is
        // still returned.
        try {
            weatherData.setTemperature(tempF);
            weatherData.setIconCode(iconCode);

            weatherData.setConditionText(conditionText);


            if (weatherUnits.equals("Fahrenheit")) {
                weatherData.setUnit(TemperatureUnit.F);
            }
            if (weatherUnits.equals("Celsius")) {
                weatherData.setUnit(TemperatureUnit.C);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reverse geocoding asks for at most one address. An IOException from Geocoder propagates
        // to the caller's catch, so that update is neither stored nor emitted, while an empty
        // result only leaves the location data unset.
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        List<Address> addresses = geocoder
                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);

        if (addresses != null && addresses.size() > 0) {
            LocationData locationData = LocationData.createByAddress(addresses.get(0));
            weatherData.setLocationData(locationData);

        }
        return weatherData;
    }

    /**
     * Fetches current conditions through a Yahoo YQL query. It uses the same cache check with a
     * 600-second margin and the same LocationService fallback, then stores a numeric condition
     * code instead of an icon code.
     */
    private void handleActionWeather_deprecated(Location location) {
        if (lastUpdate!=null) {
            long actualTime = new Date().getTime() / 1000;
            long lastUpdateTime = lastUpdate.getTime()/1000;
            if (actualTime + 10 * 60 > lastUpdateTime) {
                Log.d(LOG_TAG, "actual weather");
                if (lastWeatherData != null) {
                    emit(lastWeatherData);
                }
                return;
            }
        }

        if (location == null) {
            // No location yet: ask LocationService, which starts this service again with the location under callbackKey
            Intent intent = new Intent(this, LocationService.class);
            intent.putExtra("callback", WeatherService.class);
            intent.putExtra("action", YAHOO_WEATHER);
            intent.putExtra("callbackKey", WEATHER_LOCATION_PARAM);
            startService(intent);
        } else {

            // u selects the unit in the query: f by default, and c only when weatherUnits is
            // Celsius.
            String weatherKey = "f";
            if (weatherUnits.equals("Fahrenheit")) {
                weatherKey = "f";
            }
            if (weatherUnits.equals("Celsius")) {
                weatherKey = "c";
            }
            // The coordinates are embedded as the text "lat,lon" in the YQL string;
            // appendQueryParameter below encodes the whole query for the URL.
            String query =
                    "select item.condition from weather.forecast where woeid in (select woeid from geo.placefinder(1) where text=\"" + location.getLatitude() + "," + location.getLongitude() + "\"" +
                            "  and gflags=\"R\")  and u = '" + weatherKey + "'";

            try {
                Uri.Builder builder = new Uri.Builder();
                builder
                        .scheme("https")
                        .authority("query.yahooapis.com")
                        .appendPath("v1")
                        .appendPath("public")
                        .appendPath("yql")
                        .appendQueryParameter("q", query)
                        .appendQueryParameter("format", "json");
                String myUrl = builder.build().toString();
                URL url = new URL(myUrl);
                Log.d(LOG_TAG, url.toString());
                String yahooAnswer = getWeatherByUrl(url);
                if (yahooAnswer != null) {
                    Log.d(LOG_TAG, yahooAnswer);
                    JSONObject dataJsonObj;
                    dataJsonObj = new JSONObject(yahooAnswer);
                    // Walks query.results.channel.item.condition; a missing level at any depth
                    // throws and is logged by the outer catch.
                    JSONObject queryObject = dataJsonObj.getJSONObject("query");
                    JSONObject results = queryObject.getJSONObject("results");
                    JSONObject channel = results.getJSONObject("channel");
                    JSONObject item = channel.getJSONObject("item");
                    JSONObject condition = item.getJSONObject("condition");
                    Integer temperature = condition.getInt("temp");
                    Integer code = condition.getInt("code");
                    String conditionText = condition.getString("text");
                    WeatherData weatherData = new WeatherData();
                    try {
                        weatherData.setTemperature(temperature);
                        weatherData.setConditionCode(code);
                        weatherData.setConditionText(conditionText);


                        if (weatherUnits.equals("Fahrenheit")) {
                            weatherData.setUnit(TemperatureUnit.F);
                        }
                        if (weatherUnits.equals("Celsius")) {
                            weatherData.setUnit(TemperatureUnit.C);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses = geocoder
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    if (addresses != null && addresses.size() > 0) {
                        LocationData locationData = LocationData.createByAddress(addresses.get(0));
                        weatherData.setLocationData(locationData);

                    }
                    lastWeatherData = weatherData;
                    emit(weatherData);

                    weatherData.getClass();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the body only for status 200 or 201; any other status returns null without reading
     * the stream. Connecting and reading each time out after 30 seconds, throwing IOException to
     * the caller.
     */
    private String getWeatherByUrl(URL url) throws IOException {
        String answer = null;

        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("GET");
        c.setRequestProperty("Content-length", "0");
        c.setUseCaches(false);
        c.setAllowUserInteraction(false);
        c.setConnectTimeout(30000);
        c.setReadTimeout(30000);
        c.connect();
        int res = c.getResponseCode();

        switch (res) {
            // There is no break here, so 200 falls through into the 201 branch and shares its
            // reading code.
            case HttpURLConnection.HTTP_OK:

            case HttpURLConnection.HTTP_CREATED:
                BufferedReader br = new BufferedReader(new
                        InputStreamReader(c.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, so even a one-line body ends with a
                    // newline, which JSON parsing ignores.
                    sb.append(line + "\n");
                }
                br.close();
                answer = sb.toString();
        }
        return answer;
    }

    @Override
    public void onCreate() {
        // This is the only listener, and it broadcasts UPDATE_WEATHER with lastWeatherData under
        // the weather extra. Every emit call passes either lastWeatherData itself or the value
        // just stored in it, so the two match; a null argument sends nothing.
        onWeatherUpdateList.add(new onWeatherUpdate() {
            @Override
            public void weatherUpdate(WeatherData weatherData) {
                if (weatherData != null) {
                    Intent intent = new Intent(WeatherService.UPDATE_WEATHER);
                    intent.putExtra("weather", lastWeatherData);
                    sendBroadcast(intent);
                }
            }
        });
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        onWeatherUpdateList.clear();
        super.onDestroy();
    }

    /**
     * The callback used by emit; implementations run on the IntentService worker thread that
     * handles the intent.
     */
    public interface onWeatherUpdate {
        void weatherUpdate(WeatherData weatherData);
    }
}
