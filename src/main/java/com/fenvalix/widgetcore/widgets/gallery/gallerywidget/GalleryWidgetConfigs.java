/*
 * Config holder for GalleryWidget that keeps its own background bitmap and offers a factory that
 * builds a config from a size and top-left position.
 */
package com.fenvalix.widgetcore.widgets.gallery.gallerywidget;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

public class GalleryWidgetConfigs extends WidgetConfigs {
	private Bitmap background;


	// Override
	@Override
	public Bitmap getBackground() {
		return background;
	}

	@Override
	public void setBackground(Bitmap background) {
		this.background = background;
	}

	public static  GalleryWidgetConfigs getConfig(int width, int height, int left, int top){
		GalleryWidgetConfigs config = new GalleryWidgetConfigs();
		config.setWidgetWidth(width);
		config.setWidgetHeight(height);
		// The rect runs from (left, top) to (left + width, top + height).
		config.setWidgetRect(new Rect(left, top, width + left, height + top));
		return config;
	}
}
