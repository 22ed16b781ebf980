/*
 * Callers first set a control point and its starting color. They then call setColorAfter with a
 * widget and the color at that point after drawing it, and finally call onWidgetDetect, which
 * passes the recorded widget to the WidgetDetect listener if one is set. foundedWidget is never
 * cleared, so a reused instance carries the previous result over.
 */
package com.fenvalix.widgetcore.widgets.gallery.utils;

import android.graphics.Point;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.WidgetDetect;

/*
compares the color of a control pixel before and after drawing
and remembers the widget that changed it
 */
public class DeltaImageDetector {
    private static final String LOG_TAG = "myLogs";
    //control color pixel
    Point controlPoint;
    int colorBefore;
    int colorAfter;
    Widget foundedWidget;
    WidgetDetect widgetDetect;

    public Point getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    public int getColorAfter() {
        return colorAfter;
    }

    /**
     * The comparison uses colorBefore, so setColorBefore must come first. When the colors match,
     * the earlier found widget, possibly null, is kept.
     */
    public void setColorAfter(int colorAfter, Widget foundedWidget) {
        this.colorAfter = colorAfter;
        if (colorAfter != colorBefore) {
            this.foundedWidget = foundedWidget;
        }
    }

    public int getColorBefore() {
        return colorBefore;
    }

    public void setColorBefore(int colorBefore) {
        this.colorBefore = colorBefore;
    }


    public Widget getFoundedWidget() {
        return foundedWidget;
    }

    public WidgetDetect getWidgetDetect() {
        return widgetDetect;
    }

    public void setWidgetDetect(WidgetDetect widgetDetect) {
        this.widgetDetect = widgetDetect;
    }

    /**
     * foundedWidget is passed on even when it is null, which means no color change was recorded.
     */
    public void onWidgetDetect() {
        if (widgetDetect != null) {
            widgetDetect.onDetect(foundedWidget);
        }
    }
}
