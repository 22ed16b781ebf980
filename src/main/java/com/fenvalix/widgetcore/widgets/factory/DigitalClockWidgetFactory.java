/*
 * Supplies a new DigitalClockWidget typed as plain Widget, so getWidget returns Widget and callers
 * must cast to reach clock methods.
 */
package com.fenvalix.widgetcore.widgets.factory;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.clocks.digital.DigitalClockWidget;

public class DigitalClockWidgetFactory extends AbstractWidgetFactory<Widget> {

    @Override
    protected Widget createWidget() {
        return new DigitalClockWidget();
    }
}
