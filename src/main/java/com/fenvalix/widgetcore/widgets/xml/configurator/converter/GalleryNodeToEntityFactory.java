/*
 * Produces GalleryEntity instances; its typed fillEntity adds nothing to the inherited parsing, so
 * gallery_pack and related attributes are handled by the base class.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.xml.configurator.entity.GalleryEntity;

public class GalleryNodeToEntityFactory extends SimpleNodeToEntityFactory {

    @Override
    public GalleryEntity createEntity() {
        return new GalleryEntity();
    }

    public void fillEntity(GalleryEntity entity) {
        super.fillEntity(entity);

    }
}
