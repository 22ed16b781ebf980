package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

/**
 * Creates a widget of one kind and hands it its configs through onCreate.
 */
public abstract class AbstractWidgetFactory<W extends Widget> {

    protected abstract W createWidget();

    /**
     * onCreate runs before the widget is returned, so callers only ever receive a configured
     * widget.
     */
    public W getWidget(WidgetConfigs widgetConfigs) {
        W widget = createWidget();
        widget.onCreate(widgetConfigs);
        return widget;
    }
}
