/*
 * Builds a TabBarWidget from a BaseEntity. createWidgetConfigs creates a TabBarWidgetConfig from
 * the entity's size and position, then copies its background, interaction flags, scale, text,
 * rotation, zoom, icon pack and vertical-scroll settings. createWidget builds the widget with a
 * TabBarWidgetFactory and sets its class, name, recoloring, pluggability and mouse-align mode.
 * createLinkToXmlNode attaches the XML node. The three calls share the two fields and must run in
 * that order.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.TabBarWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.tabbar.TabBarWidget;
import com.fenvalix.widgetcore.widgets.gallery.tabbar.TabBarWidgetConfig;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class TabBarBuilder extends WidgetBuilder {
  private TabBarWidget tabBarWidget;

  private TabBarWidgetConfig tabBarWidgetConfig;

  @Override
  public void createLinkToXmlNode() {
    // Dereferences tabBarWidget, so createWidget must have run first.
    this.tabBarWidget.setXmlNode(this.getXmlNode());
  }

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    // Width, height, x and y go to the factory method, and every other setting is applied
    // afterwards on the returned config.
    this.tabBarWidgetConfig =
        TabBarWidgetConfig.getConfig(baseEntity.getWidth(), baseEntity.getHeight(),
            baseEntity.getX(), baseEntity.getY());
    this.tabBarWidgetConfig.setBackground(this.getEntity().getBackground());
    this.tabBarWidgetConfig.setDebugMode(baseEntity.getDebugMode());
    this.tabBarWidgetConfig.setMovable(baseEntity.isMovable());
    this.tabBarWidgetConfig.setClickable(baseEntity.isClickable());
    this.tabBarWidgetConfig.setSocket(baseEntity.isSocket());
    this.tabBarWidgetConfig.setScale(baseEntity.getScale());
    this.tabBarWidgetConfig.setTextFormat(baseEntity.getTextFormat());
    this.tabBarWidgetConfig.setCharIndex(baseEntity.getCharIndex());
    this.tabBarWidgetConfig.setAngle(baseEntity.getAngle());
    this.tabBarWidgetConfig.setRotateAngle(baseEntity.getRotateAngle());
    this.tabBarWidgetConfig.setZoom(baseEntity.getZoom());
    this.tabBarWidgetConfig.setIconPack(baseEntity.getIconPack());
    this.tabBarWidgetConfig.setScrollY(baseEntity.isScrollY());
  }

  @Override
  public void createWidget() {
    final TabBarWidgetFactory tabBarWidgetFactory = new TabBarWidgetFactory();
    // If createWidgetConfigs was skipped, tabBarWidgetConfig is null and the factory is handed
    // null.
    this.tabBarWidget = tabBarWidgetFactory.getWidget(this.tabBarWidgetConfig);
    // These per-instance values are set on the built widget, so they can only be applied after the
    // factory returns.
    this.tabBarWidget.setWidgetClass(this.getEntity().getWidgetClass());
    this.tabBarWidget.setWidgetName(this.getEntity().getNodeName());
    this.tabBarWidget.setRecoloring(this.getEntity().isRecoloring());
    this.tabBarWidget.setPluggable(this.getEntity().getPluggable());
    this.tabBarWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public Widget getWidget() {
    return this.tabBarWidget;
  }


}
