/*
 * Runs a builder's steps in the order the builders need, since each step reads what the previous
 * one stored, and then returns the widget that was built.
 */
package com.fenvalix.widgetcore.widgets.xml.configurator.builder;

import com.fenvalix.widgetcore.widgets.gallery.Widget;

public class WidgetDirector {
  public Widget createWidget(final WidgetBuilder widgetBuilder) {
    widgetBuilder.createWidgetConfigs();
    widgetBuilder.createWidget();
    widgetBuilder.createLinkToXmlNode();

    return widgetBuilder.getWidget();

  }

}
