/*
 * Builds a BatteryWidget from a BatteryWidgetEntity in three steps that share state through two
 * fields. createWidgetConfigs copies the entity's size, position, content offset, font, colours,
 * icon pack, battery type, text and angle settings into a BatteryWidgetConfigs. createWidget hands
 * that config to a new BatteryWidgetFactory and keeps the result. createLinkToXmlNode then
 * attaches the builder's XML node to that widget. The steps must run in that order, as
 * WidgetDirector runs them, because each one reads the field the previous one set.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.BatteryWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.widgets.battery.BatteryWidget;
import com.fenvalix.widgetcore.widgets.gallery.widgets.battery.BatteryWidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BatteryWidgetEntity;

public class BatteryWidgetBuilder extends WidgetBuilder {
  private BatteryWidget batteryWidget;
  private BatteryWidgetConfigs batteryWidgetConfigs;

  @Override
  public void createLinkToXmlNode() {
    // Dereferences batteryWidget, so this throws NullPointerException if createWidget has not run
    // yet.
    batteryWidget.setXmlNode(this.getXmlNode());
  }

  @Override
  public void createWidgetConfigs() {
    // The battery-specific getters are needed here, so an entity of any other type fails at this
    // cast with ClassCastException.
    final BatteryWidgetEntity entity = (BatteryWidgetEntity) this.getEntity();
    this.batteryWidgetConfigs =
        BatteryWidgetConfigs.getConfig(entity.getWidth(), entity.getHeight(), entity.getX(),
            entity.getY());
    this.batteryWidgetConfigs.setDebugMode(entity.getDebugMode());
    this.batteryWidgetConfigs.setContentX(entity.getContentX());
    this.batteryWidgetConfigs.setContentY(entity.getContentY());
    this.batteryWidgetConfigs.setContentPositionXY(entity.getContentX(), entity.getContentY());
    this.batteryWidgetConfigs.setFontSize(entity.getFontSize());
    this.batteryWidgetConfigs.setFont(entity.getFont());
    this.batteryWidgetConfigs.setFontColor(entity.getFontColor());
    this.batteryWidgetConfigs.setBackground(entity.getBackground());
    this.batteryWidgetConfigs.setIconPack(entity.getIconPack());
    this.batteryWidgetConfigs.setType(entity.getType());
    this.batteryWidgetConfigs.setColor(entity.getColor());
    this.batteryWidgetConfigs.setBatteryType(entity.getBatteryType());
    this.batteryWidgetConfigs.setTextFormat(entity.getTextFormat());
    this.batteryWidgetConfigs.setCharIndex(entity.getCharIndex());
    this.batteryWidgetConfigs.setRotateAngle(entity.getRotateAngle());

    this.batteryWidgetConfigs.setStartAngle(entity.getStartAngle());
    this.batteryWidgetConfigs.setEndAngle(entity.getEndAngle());
    this.batteryWidgetConfigs.setIsAngleInc(entity.isAngleInc());
  }

  @Override
  public void createWidget() {
    final BatteryWidgetFactory batteryWidgetFactory = new BatteryWidgetFactory();
    // Reads batteryWidgetConfigs, which stays null until createWidgetConfigs has run.
    this.batteryWidget = batteryWidgetFactory.getWidget(this.batteryWidgetConfigs);
    this.batteryWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public BatteryWidget getWidget() {
    return this.batteryWidget;
  }
}
