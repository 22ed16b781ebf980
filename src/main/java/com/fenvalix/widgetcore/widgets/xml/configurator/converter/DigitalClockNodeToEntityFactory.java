/*
 * Builds digital clock entities: base attributes first, then the with_seconds flag.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.DigitalClockEntity;

public class DigitalClockNodeToEntityFactory extends SimpleNodeToEntityFactory {

    @Override
    public DigitalClockEntity createEntity() {
        return new DigitalClockEntity();
    }

    public void fillEntity(DigitalClockEntity digitalClockEntity) {
        super.fillEntity(digitalClockEntity);

        // Gives false when with_seconds is missing or anything other than a case-insensitive
        // "true".
        digitalClockEntity.setWithSeconds(Boolean.parseBoolean(getKeyVal().get("with_seconds")));
    }
}
