/*
 * Tab bar widget that adds nothing to SimpleWidget's behaviour.
 */
package com.fenvalix.widgetcore.widgets.gallery.tabbar;

import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;

public class TabBarWidget extends SimpleWidget {
}
