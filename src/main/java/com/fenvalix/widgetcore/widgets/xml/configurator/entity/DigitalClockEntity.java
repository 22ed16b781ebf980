/*
 * Adds a flag for showing seconds to the simple entity settings. It defaults to false, and its
 * primitive setter always overwrites it.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

public class DigitalClockEntity extends SimpleEntity {
    private boolean withSeconds;

    public boolean isWithSeconds() {
        return withSeconds;
    }

    public void setWithSeconds(boolean withSeconds) {
        this.withSeconds = withSeconds;
    }
}
