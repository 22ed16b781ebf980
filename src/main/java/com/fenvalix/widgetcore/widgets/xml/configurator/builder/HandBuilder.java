/*
 * Builds a HandWidget from a BaseEntity in three ordered steps. A HandWidgetConfig is filled from
 * the entity, including its type, background, content offsets, text, angles and refresh rate. A
 * HandWidgetFactory then turns that config into the widget, and the widget is linked to the XML
 * node. Each step reads a field written by the step before it.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.HandWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.hand.HandWidget;
import com.fenvalix.widgetcore.widgets.gallery.hand.HandWidgetConfig;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class HandBuilder extends WidgetBuilder {

  private HandWidget handWidget;
  private HandWidgetConfig handWidgetConfig;

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    this.handWidgetConfig =
        HandWidgetConfig.getConfig(baseEntity.getWidth(), baseEntity.getHeight(),
            baseEntity.getX(), baseEntity.getY());
    this.handWidgetConfig.setBackground(this.getEntity().getBackground());
    this.handWidgetConfig.setType(this.getEntity().getType());
    this.handWidgetConfig.setDebugMode(baseEntity.getDebugMode());
    // The content offsets are set one coordinate at a time.
    this.handWidgetConfig.setContentX(baseEntity.getContentX());
    this.handWidgetConfig.setContentY(baseEntity.getContentY());
    this.handWidgetConfig.setTextFormat(baseEntity.getTextFormat());
    this.handWidgetConfig.setCharIndex(baseEntity.getCharIndex());
    this.handWidgetConfig.setAngle(baseEntity.getAngle());
    this.handWidgetConfig.setRefreshRate(baseEntity.getRefreshRate());
    this.handWidgetConfig.setRotateAngle(baseEntity.getRotateAngle());
  }

  @Override
  public void createWidget() {
    final HandWidgetFactory handWidgetFactory = new HandWidgetFactory();
    // handWidgetConfig is null here unless createWidgetConfigs ran first.
    this.handWidget = handWidgetFactory.getWidget(this.handWidgetConfig);
    // Only recoloring and mouse-align mode are applied to the widget after the factory creates it.
    this.handWidget.setRecoloring(this.getEntity().isRecoloring());
    this.handWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public Widget getWidget() {
    return this.handWidget;
  }

  @Override
  public void createLinkToXmlNode() {
    // handWidget is null until createWidget runs, so calling this first throws
    // NullPointerException.
    this.handWidget.setXmlNode(this.getXmlNode());
  }

}
