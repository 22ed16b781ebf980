/*
 * Shows a column of thumbnails from the icon pack in the configs and turns a tap on one into a
 * wallpaper change. onDraw and onClick both walk the same key set with a 120 px row height, so a
 * row index maps back to the thumbnail drawn in that row. The chosen filename goes to the click
 * callback, whose reply replaces the bitmap of the background widget and rebuilds the selector
 * image.
 */
package com.fenvalix.widgetcore.widgets.gallery.gallerywidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.gallery.ImageChangeCallback;
import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetClickCallback;
import com.fenvalix.widgetcore.widgets.gallery.blank.BlankWidget;

import java.util.HashMap;
import java.util.Set;

public class GalleryWidget extends SimpleWidget {
	private static final String LOG_TAG = "myLogs";

	// Override

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mBackgroundPaint = new Paint();
		mBackgroundPaint.setAntiAlias(true);

		HashMap<String, Bitmap> galleryPack =getWidgetConfigs().getIconPack();
		Rect rect = getWidgetConfigs().getWidgetRectAbsolute();

		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Adds anti-aliasing and bitmap filtering to every paint used on this canvas; the filter
		// stays set on the canvas after this draw returns.
		canvas.setDrawFilter(pfd);


		if(galleryPack != null && galleryPack.size() > 0){

			// thumbnails are stacked vertically, one every 120 px
			Set<String> galleryFilenames = galleryPack.keySet();
			int shift = 0;
			int shiftDelta = 120;
			// The order follows HashMap iteration, not insertion order.
			for (String galleryFilename : galleryFilenames) {
				Bitmap bitmap = galleryPack.get(galleryFilename);
				canvas.drawBitmap(bitmap, rect.left, rect.top + shift, mBackgroundPaint);
				shift = shift + shiftDelta;
			}
		}
	}



	@Override
	public void onClick(final WidgetClickCallback widgetClickCallback, final Bitmap bitmap, Point point, boolean down) {
		// Row index from the tap height, e.g. top 50 and y 300 give 250/120 = 2, the third key in
		// iteration order.
		int filenameIndex = (point.y - getWidgetConfigs().getWidgetRectAbsolute().top)/ 120;
		HashMap<String, Bitmap> iconPack = getWidgetConfigs().getIconPack();
		Set<String> iconPackFilenames = iconPack.keySet();
		if(filenameIndex < iconPackFilenames.size()){
			String filename = (String)iconPackFilenames.toArray()[filenameIndex];
			Log.d(LOG_TAG, filename);
			final GalleryWidget widget = this;
			widgetClickCallback.galleryClick(filename, new ImageChangeCallback() {
				@Override
				public void onChange(Bitmap wallpaperBitmap, String type) {
					Widget root = getRootByWidget(widget);

					Widget background = Widget.getWidgetByClass(root, "background");
					Widget photoWidget = Widget.getWidgetByClass(root, "merged_image");
					// The old background bitmap is recycled before the new one is set, so nothing
					// else may still use it.
					Bitmap bgBitmap = background.getWidgetConfigs().getBackground();
					if (bgBitmap != null) bgBitmap.recycle();
					background.getWidgetConfigs().setBackground(wallpaperBitmap);
					// The selector image is rebuilt only when the merged_image widget has a
					// background.
					if(photoWidget.getWidgetConfigs().getBackground() != null){

						BlankWidget selector = (BlankWidget)Widget.getWidgetByClass(root, "selector");
						selector.makeImage(photoWidget.getWidgetConfigs().getBackground(), root);

					}
					Widget selector = Widget.getWidgetByClass(root, "selector");


				}
			});
		}
	}
}
