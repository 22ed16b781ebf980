/*
 * Turns a plain BaseEntity into a BlankWidget. createWidgetConfigs builds a BlankWidgetConfig from
 * the entity's geometry and copies its image, interaction, text, rotation, zoom and screen-to-file
 * settings. createWidget passes that config to a BlankWidgetFactory and sets per-instance values
 * on the widget it gets back. createLinkToXmlNode attaches the XML node. The three calls share the
 * two fields and must run in that order.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.BlankWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidget;
import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidgetConfig;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class BlankBuilder extends WidgetBuilder {

  private BlankWidget blankWidget;
  private BlankWidgetConfig blankWidgetConfig;

  @Override
  public void createLinkToXmlNode() {
    // Requires createWidget to have run first, because blankWidget is null before that.
    this.blankWidget.setXmlNode(this.getXmlNode());
  }

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    // Width, height, x and y go to the factory method, and every other setting is applied
    // afterwards on the returned config.
    this.blankWidgetConfig =
        BlankWidgetConfig.getConfig(baseEntity.getWidth(), baseEntity.getHeight(),
            baseEntity.getX(), baseEntity.getY());
    this.blankWidgetConfig.setBackground(this.getEntity().getBackground());
    this.blankWidgetConfig.setForeground(this.getEntity().getForeground());
    this.blankWidgetConfig.setMask(this.getEntity().getMask());
    this.blankWidgetConfig.setDebugMode(baseEntity.getDebugMode());
    this.blankWidgetConfig.setMovable(baseEntity.isMovable());
    this.blankWidgetConfig.setClickable(baseEntity.isClickable());
    this.blankWidgetConfig.setSocket(baseEntity.isSocket());
    this.blankWidgetConfig.setScale(baseEntity.getScale());
    this.blankWidgetConfig.setTextFormat(baseEntity.getTextFormat());
    this.blankWidgetConfig.setCharIndex(baseEntity.getCharIndex());
    this.blankWidgetConfig.setAngle(baseEntity.getAngle());
    this.blankWidgetConfig.setRotateAngle(baseEntity.getRotateAngle());
    this.blankWidgetConfig.setZoom(baseEntity.getZoom());
    this.blankWidgetConfig.setType(baseEntity.getType());
    this.blankWidgetConfig.setScreenToFileMode(baseEntity.isScreenToFileMode());
  }

  @Override
  public void createWidget() {
    final BlankWidgetFactory blankWidgetFactory = new BlankWidgetFactory();
    // If createWidgetConfigs was skipped, blankWidgetConfig is still null and the factory is
    // handed null.
    this.blankWidget = blankWidgetFactory.getWidget(this.blankWidgetConfig);
    // Class, name, recoloring, pluggability, mouse-align mode and visibility are set on the built
    // widget, not on the config, so they can only be applied after the factory returns.
    this.blankWidget.setWidgetClass(this.getEntity().getWidgetClass());
    this.blankWidget.setWidgetName(this.getEntity().getNodeName());
    this.blankWidget.setRecoloring(this.getEntity().isRecoloring());
    this.blankWidget.setPluggable(this.getEntity().getPluggable());
    this.blankWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
    this.blankWidget.setVisible(this.getEntity().isVisible());
  }

  @Override
  public Widget getWidget() {
    return this.blankWidget;
  }


}
