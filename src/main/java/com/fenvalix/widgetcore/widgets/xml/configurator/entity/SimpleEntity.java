package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

/**
 * Simple Entity of XML Configurator
 */
public class SimpleEntity extends BaseEntity {
}
