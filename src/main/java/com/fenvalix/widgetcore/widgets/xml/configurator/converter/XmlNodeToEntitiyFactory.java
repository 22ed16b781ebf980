/*
 * Abstract root of the node-to-entity factories: holds the resource decoder and wear flag that
 * subclasses consult while filling entities, and requires each subclass to create its own entity
 * type.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.converter;

import com.fenvalix.widgetcore.widgets.decoder.AbstractResourceDecoder;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public abstract class XmlNodeToEntitiyFactory {

    private AbstractResourceDecoder abstractResourceDecoder;

    /**
     * When true, the base factory honours disable_shift_on_watch.
     */
    private boolean isWear = false;

    public abstract BaseEntity createEntity();

    public AbstractResourceDecoder getAbstractResourceDecoder() {
        return abstractResourceDecoder;
    }

    public void setAbstractResourceDecoder(AbstractResourceDecoder abstractResourceDecoder) {
        this.abstractResourceDecoder = abstractResourceDecoder;
    }

    public boolean isWear() {
        return isWear;
    }

    public void setIsWear(boolean isWear) {
        this.isWear = isWear;
    }
}
