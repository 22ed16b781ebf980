/*
 * Builds a GalleryWidget from a BaseEntity. createWidgetConfigs creates a GalleryWidgetConfigs
 * from the entity's size and position, then copies its background, interaction flags, scale, text,
 * rotation, zoom, icon pack and vertical-scroll settings. createWidget builds the widget with a
 * GalleryWidgetFactory and sets its class, name, recoloring, pluggability and mouse-align mode.
 * createLinkToXmlNode attaches the XML node. The calls must run in that order, since each uses a
 * field filled by the one before.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.factory.GalleryWidgetFactory;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.gallerywidget.GalleryWidget;
import com.fenvalix.widgetcore.widgets.gallery.gallerywidget.GalleryWidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

public class GalleryBuilder extends WidgetBuilder {

  private GalleryWidget galleryWidget;

  private GalleryWidgetConfigs galleryWidgetConfigs;

  @Override
  public void createLinkToXmlNode() {
    // Throws NullPointerException if createWidget has not run, because galleryWidget is still
    // null.
    this.galleryWidget.setXmlNode(this.getXmlNode());
  }

  @Override
  public void createWidgetConfigs() {
    final BaseEntity baseEntity = this.getEntity();
    // Only the geometry goes to the factory method; the remaining values are set one by one on the
    // config it returns.
    this.galleryWidgetConfigs =
        GalleryWidgetConfigs.getConfig(baseEntity.getWidth(), baseEntity.getHeight(),
            baseEntity.getX(), baseEntity.getY());
    this.galleryWidgetConfigs.setBackground(this.getEntity().getBackground());
    this.galleryWidgetConfigs.setDebugMode(baseEntity.getDebugMode());
    this.galleryWidgetConfigs.setMovable(baseEntity.isMovable());
    this.galleryWidgetConfigs.setClickable(baseEntity.isClickable());
    this.galleryWidgetConfigs.setSocket(baseEntity.isSocket());
    this.galleryWidgetConfigs.setScale(baseEntity.getScale());
    this.galleryWidgetConfigs.setTextFormat(baseEntity.getTextFormat());
    this.galleryWidgetConfigs.setCharIndex(baseEntity.getCharIndex());
    this.galleryWidgetConfigs.setAngle(baseEntity.getAngle());
    this.galleryWidgetConfigs.setRotateAngle(baseEntity.getRotateAngle());
    this.galleryWidgetConfigs.setZoom(baseEntity.getZoom());
    this.galleryWidgetConfigs.setIconPack(baseEntity.getIconPack());
    this.galleryWidgetConfigs.setScrollY(baseEntity.isScrollY());
  }

  @Override
  public void createWidget() {
    final GalleryWidgetFactory galleryWidgetFactory = new GalleryWidgetFactory();
    // Uses the config built in createWidgetConfigs. If that step was skipped, galleryWidgetConfigs
    // is null and the factory is handed null.
    this.galleryWidget = galleryWidgetFactory.getWidget(this.galleryWidgetConfigs);
    this.galleryWidget.setWidgetClass(this.getEntity().getWidgetClass());
    this.galleryWidget.setWidgetName(this.getEntity().getNodeName());
    this.galleryWidget.setRecoloring(this.getEntity().isRecoloring());
    this.galleryWidget.setPluggable(this.getEntity().getPluggable());
    this.galleryWidget.setMouseAllignMode(this.getEntity().isMouseAllignMode());
  }

  @Override
  public Widget getWidget() {
    return this.galleryWidget;
  }


}
