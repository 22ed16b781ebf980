/*
 * Supplies a new GalleryWidget to the shared factory, which passes it its configs.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.gallerywidget.GalleryWidget;

public class GalleryWidgetFactory extends AbstractWidgetFactory<GalleryWidget> {

    @Override
    protected GalleryWidget createWidget() {
        return new GalleryWidget();
    }
}
