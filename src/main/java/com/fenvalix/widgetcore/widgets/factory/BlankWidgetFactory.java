/*
 * Supplies a new BlankWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidget;

public class BlankWidgetFactory extends AbstractWidgetFactory<BlankWidget> {

    @Override
    protected BlankWidget createWidget() {
        return new BlankWidget();
    }
}
