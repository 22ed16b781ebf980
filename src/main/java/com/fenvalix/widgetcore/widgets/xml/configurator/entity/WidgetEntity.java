package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

/**
 * XML related properties of Default Widget Entity
 */
public class WidgetEntity extends SimpleEntity {
}
