/*
 * Builds weather widget entities: base attributes first, then temperature units and forecast
 * index. Like the other typed fillEntity methods, it overloads rather than overrides the base one,
 * so it runs only when the argument's static type is WeatherWidgetEntity.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.services.data.TemperatureUnit;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.WeatherWidgetEntity;

public class WeatherWidgetXmlToEntityFactory extends SimpleNodeToEntityFactory {
    @Override
    public WeatherWidgetEntity createEntity() {
        return new WeatherWidgetEntity();
    }

    public void fillEntity(WeatherWidgetEntity entity) {
        super.fillEntity(entity);

        String measureString = getKeyVal().get("measure_units");
        TemperatureUnit measureUnit = WeatherWidgetEntity.defaultMeasureUnit;
        if (measureString != null) {
            // Only "f" or "c", in any case, change the unit; other text keeps the entity's
            // default.
            switch (measureString.toLowerCase()) {
                case ("f"): {
                    measureUnit = TemperatureUnit.F;
                    break;
                }
                case ("c"): {
                    measureUnit = TemperatureUnit.C;
                    break;
                }
            }
        }
        entity.setMeasureUnit(measureUnit);

        // Missing or non-numeric forecast leaves the index null.
        Integer forecastIndex = parseIntWithDefault(getKeyVal().get("forecast"));
        entity.setForecastIndex(forecastIndex);
    }
}
