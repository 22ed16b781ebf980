/*
 * Holds the entity and XML node that each concrete builder reads, and declares the four steps
 * WidgetDirector calls: build the config, build the widget, link the widget to the node, and
 * return it.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.xml.configurator.entity.BaseEntity;

import org.w3c.dom.Node;

public abstract class WidgetBuilder {
  private BaseEntity entity;
  private Node xmlNode;
  private Widget widget;
  private WidgetConfigs widgetConfigs;

  public BaseEntity getEntity() {
    return this.entity;
  }

  /**
   * Must be set before createWidgetConfigs, because the subclasses read it without a null check.
   */
  public void setEntity(final BaseEntity entity) {
    this.entity = entity;
  }

  public Node getXmlNode() {
    return this.xmlNode;
  }

  /**
   * Must be set before createLinkToXmlNode, which passes this node to the built widget.
   */
  public void setXmlNode(final Node xmlNode) {
    this.xmlNode = xmlNode;
  }

  public abstract void createWidgetConfigs();

  public abstract void createWidget();

  public abstract void createLinkToXmlNode();

  public abstract Widget getWidget();

}
