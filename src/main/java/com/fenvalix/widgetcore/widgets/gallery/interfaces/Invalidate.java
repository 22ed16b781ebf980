/*
 * Callback through which an implementer is handed a Widget to invalidate.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

import com.fenvalix.widgetcore.widgets.gallery.Widget;

public interface Invalidate {
    void OnInvalidate(Widget widget);
}
