package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

/**
 * XML related properties of Gallery Widget
 */
public class GalleryEntity extends SimpleEntity {
}
