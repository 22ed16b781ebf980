/*
 * Builds a DigitalClockWidget from a BaseEntity in the order WidgetDirector uses.
 * createWidgetConfigs fills a DigitalWidgetConfigs. createWidget turns that config into a widget
 * through a DigitalClockWidgetFactory. createLinkToXmlNode, which is declared last here, ties the
 * widget to its XML node and also has to be called last. The two fields carry the config and the
 * widget between these calls.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.DigitalClockWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.clocks.digital.DigitalClockWidget;
import com.fenvalix.widgetcore.widgets.gallery.clocks.digital.DigitalWidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class DigitalClockBuilder extends WidgetBuilder {

  private DigitalClockWidget digitalClockWidget;
  private DigitalWidgetConfigs digitalWidgetConfigs;

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    // The content position is set in the same chained expression as the size and position. The
    // chain's result is cast back to DigitalWidgetConfigs so that the clock-specific setters below
    // can be called on it.
    this.digitalWidgetConfigs =
        (DigitalWidgetConfigs) DigitalWidgetConfigs
            .getConfig(baseEntity.getWidth(), baseEntity.getHeight(), baseEntity.getX(),
                baseEntity.getY()).setContentPositionXY(baseEntity.getContentX(),
                baseEntity.getContentY());
    // Both the background colour and the colour come from the entity's single color value.
    this.digitalWidgetConfigs.setBackgroundColor(baseEntity.getColor());
    this.digitalWidgetConfigs.setDebugMode(baseEntity.getDebugMode());
    this.digitalWidgetConfigs.setFont(baseEntity.getFont());
    this.digitalWidgetConfigs.setTextFormat(baseEntity.getTextFormat());
    this.digitalWidgetConfigs.setFontSize(baseEntity.getFontSize());
    this.digitalWidgetConfigs.setColor(baseEntity.getColor());
    this.digitalWidgetConfigs.setFontColor(baseEntity.getFontColor());
    this.digitalWidgetConfigs.setMovable(baseEntity.isMovable());
    this.digitalWidgetConfigs.setTextFormat(baseEntity.getTextFormat());
    this.digitalWidgetConfigs.setCharIndex(baseEntity.getCharIndex());
    this.digitalWidgetConfigs.setAngle(baseEntity.getAngle());
    this.digitalWidgetConfigs.setRotateAngle(baseEntity.getRotateAngle());
    this.digitalWidgetConfigs.setStartAngle(baseEntity.getStartAngle());
    this.digitalWidgetConfigs.setEndAngle(baseEntity.getEndAngle());
    this.digitalWidgetConfigs.setMirror(baseEntity.isMirror());

  }

  @Override
  public void createWidget() {
    final DigitalClockWidgetFactory digitalClockWidgetFactory = new DigitalClockWidgetFactory();
    // The factory result is cast to DigitalClockWidget, so a factory that returned any other
    // widget type would fail here with ClassCastException.
    this.digitalClockWidget =
        (DigitalClockWidget) digitalClockWidgetFactory.getWidget(this.digitalWidgetConfigs);
    this.digitalClockWidget.setRecoloring(this.getEntity().isRecoloring());
    this.digitalClockWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public Widget getWidget() {
    return this.digitalClockWidget;

  }

  @Override
  public void createLinkToXmlNode() {
    // Dereferences digitalClockWidget, so createWidget must have run first.
    this.digitalClockWidget.setXmlNode(this.getXmlNode());
  }

}
