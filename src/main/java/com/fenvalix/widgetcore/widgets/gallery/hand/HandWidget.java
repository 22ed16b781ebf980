/*
 * Draws a clock-style hand bitmap rotated to an angle taken from the current time. onDraw picks
 * the angle named by the type in the config and builds a rotation about the top-left corner of the
 * widget. It offsets the bitmap by the content position and draws it before calling the base
 * onDraw.
 */
package com.fenvalix.widgetcore.widgets.gallery.hand;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;

import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;

import java.util.Calendar;

public class HandWidget extends SimpleWidget {

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
		Paint mPaint = new Paint();
		HandWidgetConfig  handWidgetConfigs = (HandWidgetConfig)getWidgetConfigs();
		String type = handWidgetConfigs.getType();
		Bitmap handBitmap = handWidgetConfigs.getBackground();
		float ms = 0;
		float degrees = 360.0f;

		Time mTime = new Time();
		mTime.setToNow();
		Calendar cal = Calendar.getInstance();
		long nowMilliseconds = cal.getTimeInMillis();
		Integer refreshRate = handWidgetConfigs.getRefreshRate();
		// For example, a refresh rate of 1000 ms moves 12:00:00.600 to 12:00:01; a null or
		// non-positive rate keeps the exact time.
		if(refreshRate != null && refreshRate > 0){
			// snap the time to the nearest refresh step
			nowMilliseconds = Math.round(nowMilliseconds/(double)refreshRate) * refreshRate;
		}
		cal.setTimeInMillis(nowMilliseconds);


		int S = cal.get(Calendar.SECOND);
		float secShift = -90;
		// The -90 shift makes zero point up, since canvas angle 0 points right and angles grow
		// clockwise; 15 seconds gives 15*6 - 90 = 0, pointing right.
		float seconds = (S + ms/1000.0f) * degrees/60 + secShift;

		float m = cal.get(Calendar.MINUTE);   //0..59
		float s = cal.get(Calendar.SECOND);   //0..59
		float minutesUpdate = -90;
		float minutes = minutesUpdate + (m + s/60.0f) * degrees/60;

		float H = cal.get(Calendar.HOUR); //0..11
		float M = cal.get(Calendar.MINUTE);   //0..59
		float hoursUpdate = -90;
		// Calendar.HOUR gives 0..11, so 3:30 gives 3.5*30 - 90 = 15 degrees.
		float hours = hoursUpdate + (H + M/60.0f)*degrees/12;

		float monthUpdate = -90;
		float monthValue = cal.get(Calendar.DAY_OF_MONTH) - 1;   // days of month - ( 0..30 )
        float month =  monthUpdate + monthValue*degrees/30;

		float week = 0;
		float weekValue = cal.get(Calendar.DAY_OF_WEEK) - 1;  // days of week - ( 0..6 )
		float weekUpdate = -90;
		week =  weekUpdate + weekValue*degrees/7;


		// setRotate turns about (rect.left, rect.top); the later preTranslate shifts bitmap points
		// by (rect.left + contentX, rect.top + contentY) before that turn.
		Matrix matrix = new Matrix();
		// type must not be null, as a switch on a null String throws NullPointerException; an
		// unknown type leaves the matrix without rotation.
		switch(type) {
			case "seconds":
				matrix.setRotate(seconds, rect.left, rect.top);
				break;
			case "hours":
				matrix.setRotate(hours, rect.left, rect.top);
				break;
			case "minutes":
				matrix.setRotate(minutes, rect.left, rect.top);
				break;
			case "month":
				matrix.setRotate(month, rect.left, rect.top);
				break;
			case "week":
				matrix.setRotate(week, rect.left, rect.top);
				break;

		}

		// MUST be called AFTER rotation initialisation, else rotation will not work
		matrix.preTranslate(rect.left + handWidgetConfigs.getContentX(), rect.top + handWidgetConfigs.getContentY());

		if(handBitmap != null){
			handBitmap = highlightBitmapIfNeed(handBitmap);
			canvas.drawBitmap(handBitmap, matrix,mPaint);
		}
		super.onDraw(canvas);
	}
}
