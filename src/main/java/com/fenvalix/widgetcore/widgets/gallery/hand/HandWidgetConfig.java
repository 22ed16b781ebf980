/*
 * Config holder for HandWidget that keeps the hand bitmap and the type naming which time value
 * turns it, plus a factory that builds a config from a size and position.
 */
package com.fenvalix.widgetcore.widgets.gallery.hand;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

public class HandWidgetConfig extends WidgetConfigs {
	private Bitmap background;
	/**
	 * HandWidget accepts seconds, minutes, hours, month and week here; any other value draws the
	 * hand unrotated.
	 */
	private String type;

	public static HandWidgetConfig getConfig(int width, int height, int left, int top) {
		HandWidgetConfig widgetConfigs = new HandWidgetConfig();
		widgetConfigs.setWidgetWidth(width);
		widgetConfigs.setWidgetHeight(height);
		widgetConfigs.setWidgetRect(new Rect(left, top, width + left, height + top));
		return widgetConfigs;
	}

	@Override
	public Bitmap getBackground() {
		return background;
	}

	@Override
	public void setBackground(Bitmap background) {
		this.background = background;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}
}
