/*
 * Callback with one argument-free method that asks an implementer to paint.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

public interface PaintAction {
    void paintRequest();
}
