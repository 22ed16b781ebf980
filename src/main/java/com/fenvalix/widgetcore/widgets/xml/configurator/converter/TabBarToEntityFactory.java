/*
 * Creates TabBarEntity, extending the base factory directly rather than the simple-entity one.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.TabBarEntity;

public class TabBarToEntityFactory extends BaseNodeToEntityFactory {

    @Override
    public TabBarEntity createEntity() {
        return new TabBarEntity();
    }

}
