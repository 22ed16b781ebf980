/*
 * Builds a WeatherWidget from a WeatherWidgetEntity. createWidgetConfigs creates a
 * WeatherWidgetConfig from the entity's size and position, then copies its temperature unit,
 * forecast index, content position, font, colours, icon pack, type, text and angles. createWidget
 * passes that config to a new WeatherWidgetFactory and sets recoloring and mouse-align mode on the
 * result. createLinkToXmlNode attaches the builder's XML node. The steps must run in that order,
 * since each reads a field filled by the one before.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.WeatherWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.widgets.weather.WeatherWidget;
import com.fenvalix.widgetcore.widgets.gallery.widgets.weather.WeatherWidgetConfig;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.WeatherWidgetEntity;

public class WeatherWidgetBuilder extends WidgetBuilder {
  private WeatherWidget weatherWidget;

  private WeatherWidgetConfig weatherWidgetConfig;

  @Override
  public void createWidgetConfigs() {
    // Throws ClassCastException when the entity is of any other type.
    final WeatherWidgetEntity weatherWidgetEntity = (WeatherWidgetEntity) this.getEntity();
    this.weatherWidgetConfig =
        WeatherWidgetConfig.getConfig(weatherWidgetEntity.getWidth(), weatherWidgetEntity
            .getHeight(), weatherWidgetEntity.getX(), weatherWidgetEntity.getY());
    // The entity's measure unit becomes the config's temperature unit.
    this.weatherWidgetConfig.setTemperatureUnit(weatherWidgetEntity.getMeasureUnit());
    // The forecast index is passed through unchanged from the entity.
    this.weatherWidgetConfig.setForecastIndex(weatherWidgetEntity.getForecastIndex());
    this.weatherWidgetConfig.setDebugMode(weatherWidgetEntity.getDebugMode());
    this.weatherWidgetConfig.setContentX(weatherWidgetEntity.getContentX());
    this.weatherWidgetConfig.setContentY(weatherWidgetEntity.getContentY());
    this.weatherWidgetConfig.setContentPositionXY(weatherWidgetEntity.getContentX(),
        weatherWidgetEntity.getContentY());
    this.weatherWidgetConfig.setFontSize(weatherWidgetEntity.getFontSize());
    this.weatherWidgetConfig.setFont(weatherWidgetEntity.getFont());
    this.weatherWidgetConfig.setFontColor(weatherWidgetEntity.getFontColor());
    this.weatherWidgetConfig.setBackground(weatherWidgetEntity.getBackground());
    this.weatherWidgetConfig.setIconPack(weatherWidgetEntity.getIconPack());
    this.weatherWidgetConfig.setType(weatherWidgetEntity.getType());
    this.weatherWidgetConfig.setColor(weatherWidgetEntity.getColor());
    this.weatherWidgetConfig.setTextFormat(weatherWidgetEntity.getTextFormat());
    this.weatherWidgetConfig.setCharIndex(weatherWidgetEntity.getCharIndex());
    this.weatherWidgetConfig.setAngle(weatherWidgetEntity.getAngle());
    this.weatherWidgetConfig.setRotateAngle(weatherWidgetEntity.getRotateAngle());
  }

  @Override
  public void createWidget() {
    final WeatherWidgetFactory weatherWidgetFactory = new WeatherWidgetFactory();
    // Reads weatherWidgetConfig, which stays null until createWidgetConfigs has run.
    this.weatherWidget = weatherWidgetFactory.getWidget(this.weatherWidgetConfig);
    // These flags come through the base getters, so this step does not repeat the cast to
    // WeatherWidgetEntity.
    this.weatherWidget.setRecoloring(this.getEntity().isRecoloring());
    this.weatherWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public Widget getWidget() {
    return this.weatherWidget;
  }

  @Override
  public void createLinkToXmlNode() {
    // weatherWidget is null until createWidget runs, so calling this first throws
    // NullPointerException.
    this.weatherWidget.setXmlNode(this.getXmlNode());

  }


}
