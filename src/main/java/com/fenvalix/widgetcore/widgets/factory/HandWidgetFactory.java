/*
 * Supplies a new HandWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.hand.HandWidget;

public class HandWidgetFactory extends AbstractWidgetFactory<HandWidget> {

    @Override
    protected HandWidget createWidget() {
        return new HandWidget();
    }
}
