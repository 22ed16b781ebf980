/*
 * Builds a widget of any type T from a BaseEntity, using a widget factory that the caller supplies
 * instead of one created inside. createWidgetConfigs makes a WidgetConfigs with the entity's
 * geometry, content position, font, colour, text and angle values.
 * createWidget(AbstractWidgetFactory) turns that config into a T, and createLinkToXmlNode attaches
 * the XML node. The no-argument createWidget throws, so WidgetDirector's sequence fails on this
 * builder; the steps must be called directly, in the same order.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.AbstractWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class GenericWidgetBuilder<T extends Widget, C extends WidgetConfigs> extends
    WidgetBuilder {

  private T widget;
  private C config;

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    // The cast to C is unchecked, so nothing here verifies that the returned config really is a C.
    this.config =
        (C) WidgetConfigs
            .getConfig(baseEntity.getWidth(), baseEntity.getHeight(), baseEntity.getX(),
                baseEntity.getY()).setContentPositionXY(baseEntity.getContentX(),
                baseEntity.getContentY());
    this.config.setBackgroundColor(baseEntity.getColor());
    this.config.setDebugMode(baseEntity.getDebugMode());
    this.config.setFont(baseEntity.getFont());
    this.config.setFontSize(baseEntity.getFontSize());
    this.config.setColor(baseEntity.getColor());
    this.config.setFontColor(baseEntity.getFontColor());
    this.config.setTextFormat(baseEntity.getTextFormat());
    this.config.setCharIndex(baseEntity.getCharIndex());
    this.config.setAngle(baseEntity.getAngle());
    this.config.setRotateAngle(baseEntity.getRotateAngle());
  }

  public void createWidget(final AbstractWidgetFactory widgetFactory) {
    // The cast to T is also unchecked. The factory receives whatever config createWidgetConfigs
    // stored, or null if that step has not run.
    this.widget = (T) widgetFactory.getWidget(this.config);
    this.widget.setWidgetClass(this.getEntity().getWidgetClass());
    this.widget.setWidgetName(this.getEntity().getNodeName());
    this.widget.setRecoloring(this.getEntity().isRecoloring());
    this.widget.setMouseAllignMode(this.getEntity().isMouseAllignMode());

  }

  @Override
  public void createWidget() {
    // Always throws UnsupportedOperationException, so callers must use the overload that takes a
    // factory.
    throw new UnsupportedOperationException("createWidget not implemented, sorry quinn");
  }

  @Override
  public void createLinkToXmlNode() {
    // widget is null until createWidget(AbstractWidgetFactory) has run.
    this.widget.setXmlNode(this.getXmlNode());

  }

  @Override
  public Widget getWidget() {
    return this.widget;
  }
}
