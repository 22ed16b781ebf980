/*
 * Draws one weather reading into the widget's rectangle on a canvas, reading the shared static
 * WeatherService.lastWeatherData instead of holding its own data. onCreate must run before onDraw,
 * because onDraw reads the config object that onCreate stores. onDraw first builds a text paint
 * and a draw point from the config. It then picks either the current reading or a forecast entry.
 * If the config has a text format, it fills that template. Otherwise it switches on the config's
 * type to draw text, an icon bitmap or a rotated hand bitmap.
 */
package com.fenvalix.widgetcore.widgets.gallery.widgets.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.services.WeatherService;
import com.fenvalix.widgetcore.widgets.services.data.LocationData;
import com.fenvalix.widgetcore.widgets.services.data.TemperatureUnit;
import com.fenvalix.widgetcore.widgets.services.data.WeatherData;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.StrSubstitutor;

public class WeatherWidget extends SimpleWidget {
    /**
     * Used when the config gives no type, so the condition text is drawn.
     */
    private static final String DEFAULT_TYPE = "text";
    /**
     * The same object passed to onCreate, kept under the weather subtype so getters such as
     * getForecastIndex and getTemperatureUnit are reachable.
     */
    private WeatherWidgetConfig weatherWidgetConfig;

    /**
     * Stores the config for onDraw; a config of any other WidgetConfigs subclass makes the cast
     * throw ClassCastException.
     */
    @Override
    public void onCreate(WidgetConfigs widgetConfigs) {
        super.onCreate(widgetConfigs);
        weatherWidgetConfig = (WeatherWidgetConfig) widgetConfigs;
    }

    /**
     * Text is drawn centred on the draw point with the point as the baseline, while bitmaps in the
     * icon types are drawn with their top-left corner at that point.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
        int backgroundColor = weatherWidgetConfig.getBackgroundColor();
        String type = weatherWidgetConfig.getType();

        // Whatever colour createTextPaint sets is overwritten with white here, and white in turn
        // gives way to a non-zero configured font colour.
        Paint mTextPaint = createTextPaint(backgroundColor);
        Paint paint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        Float fontSize = weatherWidgetConfig.getFontSize();
        if (fontSize != null) {
            mTextPaint.setTextSize(fontSize);
        }

        Typeface font = weatherWidgetConfig.getFont();
        if (font != null) {
            // The typeface comes from getWidgetConfigs(), and the weather config's own font only
            // decides whether it is applied.
            mTextPaint.setTypeface(getWidgetConfigs().getFont());
        }

        int fontColor = weatherWidgetConfig.getFontColor();
        // Zero counts as unset, so fully transparent black can never be chosen as the font colour.
        if (fontColor != 0) {
            mTextPaint.setColor(fontColor);
        }

        // The draw point starts at the rectangle's centre and is then shifted by the content
        // position; for example, left 100 and width 200 give x 200, and a content position x of 10
        // gives 210.
        float mXOffset = rect.left + rect.width() * 0.5f;
        float mYOffset = rect.top + rect.height() * 0.5f;

        mXOffset += weatherWidgetConfig.getContentPositionX();
        mYOffset += weatherWidgetConfig.getContentPositionY();
        WeatherData weatherData;
        // The forecast index is 1-based: null selects the current reading and n selects forecast
        // entry n-1, so index 1 reads get(0).
        Integer forecastIndex = weatherWidgetConfig.getForecastIndex();
        // When the index is past the end of the list, or there is no forecast, this blank
        // WeatherData stays in place, so the branches below still draw. Only a null current
        // reading with a null index leaves nothing to draw.
        weatherData = new WeatherData();
        if (forecastIndex == null) {
            weatherData = WeatherService.lastWeatherData;
        } else {
            List<WeatherData> forecast = WeatherService.lastWeatherData == null ? null : WeatherService.lastWeatherData.getForecast();
            if (forecast != null && forecastIndex <= forecast.size()) {
                weatherData = forecast.get(forecastIndex - 1);
            }
        }

        if (type == null) {
            type = DEFAULT_TYPE;
        }

        if (weatherData != null) {
            // A text format takes precedence over the type. StrSubstitutor replaces ${name}
            // placeholders from the map and leaves names it does not know as they are.
            String textFormat = getWidgetConfigs().getTextFormat();
            if (textFormat != null) {
                HashMap<String, String> values = new HashMap<>();
                values.put("conditionCode", String.valueOf(weatherData.getConditionCode()));
                // The stored temperature is treated as Fahrenheit. The Celsius value is (F - 32) *
                // 5/9 rounded, so 77 gives 45 * 0.5555556 = 25.0, shown as "25".
                values.put("tempF", String.valueOf(Math.round(weatherData.getTemperature())));
                values.put("tempC", String.valueOf(Math.round((weatherData.getTemperature() - 32) * 0.5555556f)));
                values.put("text", weatherData.getConditionText());
                LocationData locationData = weatherData.getLocationData();
                // Without location data, ${country} and ${town} are left unreplaced in the output.
                if (locationData != null) {
                    values.put("country", locationData.getCountry());
                    values.put("town", locationData.getTown());
                }
                StrSubstitutor substitutor = new StrSubstitutor(values);
                String resultString = substitutor.replace(textFormat);
                canvas.drawText(resultString, mXOffset, mYOffset, mTextPaint);
            } else {
                // A type matching no case draws nothing.
                switch (type) {
                    case "icons":
                        try {
                            // The key is "w" followed by the condition code, so code 32 looks up
                            // "w32". Any exception from the icon pack is printed and swallowed, so
                            // drawing ends without an icon.
                            String iconKey = "w" + String.valueOf(weatherData.getConditionCode());
                            Bitmap wIcon = weatherWidgetConfig.getIconPack().get(iconKey);
                            if (wIcon != null) {
                                canvas.drawBitmap(wIcon, mXOffset, mYOffset, paint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "icons_openweather":
                        // The OpenWeather icon code is used as the key unchanged, and this branch
                        // has no try/catch.
                        String iconKey = weatherData.getIconCode() + "";
                        Bitmap wIcon = weatherWidgetConfig.getIconPack().get(iconKey);
                        if (wIcon != null) {
                            canvas.drawBitmap(wIcon, mXOffset, mYOffset, paint);
                        }
                        break;
                    case "text":
                        canvas.drawText(weatherData.getConditionText(), mXOffset, mYOffset, mTextPaint);
                        break;
                    case "temp_with_units":
                        TemperatureUnit unit = weatherWidgetConfig.getTemperatureUnit();
                        float tempRaw = weatherData.getTemperature();
                        String unitText = "";
                        // Only C converts the value, and F keeps the raw reading; 50 with unit C
                        // becomes 10 and is drawn as "10 °C".
                        switch (unit) {
                            case C:
                                unitText += "°C";
                                tempRaw = (tempRaw - 32) * 0.5555556f;
                                break;
                            case F:
                                unitText += "°F";
                                break;
                        }
                        String temp = String.valueOf(Math.round(tempRaw));
                        String tempAndUnit = temp + " " + unitText;
                        canvas.drawText(tempAndUnit, mXOffset, mYOffset, mTextPaint);
                        break;
                    case "text_with_temp_with_units":
                        unit = weatherWidgetConfig.getTemperatureUnit();
                        tempRaw = weatherData.getTemperature();
                        unitText = "";
                        switch (unit) {
                            case C:
                                unitText += "°C";
                                tempRaw = (tempRaw - 32) * 0.5555556f;
                                break;
                            case F:
                                unitText += "°F";
                                break;
                        }
                        temp = String.valueOf(Math.round(tempRaw));
                        tempAndUnit = temp + " " + unitText;
                        // Condition text and temperature are separated by three spaces, for
                        // example "Cloudy   10 °C".
                        String resultText = weatherData.getConditionText() + "   " + tempAndUnit;
                        canvas.drawText(resultText, mXOffset, mYOffset, mTextPaint);
                        break;
                    case "temp":
                        unit = weatherWidgetConfig.getTemperatureUnit();
                        tempRaw = weatherData.getTemperature();
                        unitText = "";
                        // Both units get a bare degree sign with no space and no letter, for
                        // example "10°".
                        switch (unit) {
                            case C:
                                unitText += "°";
                                tempRaw = (tempRaw - 32) * 0.5555556f;
                                break;
                            case F:
                                unitText += "°";
                                break;
                        }
                        temp = String.valueOf(Math.round(tempRaw));
                        tempAndUnit = temp + "" + unitText;
                        canvas.drawText(tempAndUnit, mXOffset, mYOffset, mTextPaint);
                        break;
                    case "hand":
                        unit = weatherWidgetConfig.getTemperatureUnit();
                        tempRaw = weatherData.getTemperature();
                        // The scale runs from -10 to 36 for Celsius and from 0 to 92 for
                        // Fahrenheit.
                        int maxScale = 36;
                        int minScale = -10;
                        switch (unit) {
                            case C:
                                maxScale = 36;
                                minScale = -10;
                                tempRaw = (tempRaw - 32) * 0.5555556f;
                                break;
                            case F:
                                maxScale = 92;
                                minScale = 0;
                                break;
                        }

                        // Map the temperature scale onto a full rotation of the hand
                        float maxAngle = 360;
                        // At minScale the angle is -90 and at maxScale it is 270. For 13 °C: 360 *
                        // 23 / 46 = 180, giving 90, and 46 °F gives the same 90. Values outside
                        // the scale simply rotate further round.
                        float angle = -90 + (maxAngle * (tempRaw - minScale)) / (maxScale - minScale);
                        Matrix matrix = new Matrix();
                        // The hand image is the config's background bitmap.
                        Bitmap handBitmap = getWidgetConfigs().getBackground();
                        // Because preTranslate applies first, the bitmap is moved to the
                        // rectangle's corner plus the content offset and then rotated about the
                        // rectangle's top-left corner.
                        matrix.setRotate(angle, rect.left, rect.top);
                        matrix.preTranslate(rect.left + getWidgetConfigs().getContentX(), rect.top + getWidgetConfigs().getContentY());
                        if (handBitmap != null) {
                            handBitmap = highlightBitmapIfNeed(handBitmap);
                            canvas.drawBitmap(handBitmap, matrix, paint);
                        }
                        break;
                }
            }
        }
    }
}
