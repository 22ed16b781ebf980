/*
 * Creates battery widget entities with the inherited attribute parsing; the battery variant is not
 * read from XML here but must be set by a caller through setBatteryType.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BatteryWidgetEntity;

public class BatteryWidgetFactory extends SimpleNodeToEntityFactory {

    public enum BatteryType {
        ARC, DIGITAL, SCALE, HAND;
    }

    @Override
    public BatteryWidgetEntity createEntity() {
        return new BatteryWidgetEntity();
    }

    public void setBatteryType(BatteryType batteryType, BatteryWidgetEntity entity) {
        entity.setBatteryType(batteryType);
    }
}
