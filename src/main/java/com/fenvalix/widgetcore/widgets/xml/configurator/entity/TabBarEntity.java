package com.fenvalix.widgetcore.widgets.xml.configurator.entity;

/**
 * XML related properties of TabBar Widget
 */
public class TabBarEntity extends SimpleEntity {
}
