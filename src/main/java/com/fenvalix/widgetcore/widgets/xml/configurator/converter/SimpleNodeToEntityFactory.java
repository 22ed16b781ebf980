/*
 * Creates SimpleEntity; the base for most widget factories, adding only this entity type.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.SimpleEntity;

public class SimpleNodeToEntityFactory extends BaseNodeToEntityFactory {

    @Override
    public SimpleEntity createEntity() {
        return new SimpleEntity();
    }
}
