/*
 * Callback that delivers a single int color to its implementer.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

public interface PaintResponse {
    void onRecolor(int color);
}
