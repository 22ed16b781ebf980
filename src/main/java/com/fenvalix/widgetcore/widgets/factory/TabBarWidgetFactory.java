/*
 * Supplies a new TabBarWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.tabbar.TabBarWidget;

public class TabBarWidgetFactory extends AbstractWidgetFactory<TabBarWidget> {

    @Override
    protected TabBarWidget createWidget() {
        return new TabBarWidget();
    }
}
