/*
 * Config holder for DigitalClockWidget that adds the date/time pattern, plus factories that build
 * a config from a size and position.
 */
package com.fenvalix.widgetcore.widgets.gallery.clocks.digital;

import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

public class DigitalWidgetConfigs extends WidgetConfigs {
	/**
	 * Empty by default rather than null, so onDraw still runs its formatting path.
	 */
	private String textFormat = "";
	private int contentPositionX;
	private int contentPositionY;

	public static  DigitalWidgetConfigs getConfig(int width, int height, int left, int top){
		DigitalWidgetConfigs dwc = new DigitalWidgetConfigs();
		dwc.setWidgetWidth(width);
		dwc.setWidgetHeight(height);
		dwc.setWidgetRect(new Rect(left, top, width + left, height + top));
		return dwc;
	}

	/**
	 * Copies only the width and height from rect; no widget rect is set here.
	 */
	public static  DigitalWidgetConfigs getConfig(Rect rect){
		DigitalWidgetConfigs dwc = new DigitalWidgetConfigs();
		dwc.setWidgetWidth(rect.width());
		dwc.setWidgetHeight(rect.height());
		return dwc;
	}

	@Override
	public String getTextFormat() {
		return textFormat;
	}

	@Override
	public void setTextFormat(String textFormat) {
		this.textFormat = textFormat;
	}
}
