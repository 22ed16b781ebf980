package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

/**
 * Blank entity of XML Configurator
 */
public class BlankEntity extends SimpleEntity {
}
