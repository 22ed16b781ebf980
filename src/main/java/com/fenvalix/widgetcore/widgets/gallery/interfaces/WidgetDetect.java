/*
 * Callback that receives the Widget found by a detector such as DeltaImageDetector.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

import com.fenvalix.widgetcore.widgets.gallery.Widget;

public interface WidgetDetect {
    void onDetect(Widget widget);
}
