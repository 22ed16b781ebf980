/*
 * Produces BlankEntity instances; its typed fillEntity only forwards to the inherited parsing, so
 * a blank node receives the same attributes as any other.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BlankEntity;

public class BlankNodeToEntityFactory extends SimpleNodeToEntityFactory {


    @Override
    public BlankEntity createEntity() {
        return new BlankEntity();
    }

    public void fillEntity(BlankEntity blankEntity) {
        super.fillEntity(blankEntity);
    }
}
