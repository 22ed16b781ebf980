/*
 * Draws the current date or time as text on a widget canvas. onCreate keeps the configs as
 * DigitalWidgetConfigs. onDraw formats the time with the configured pattern and may cut the result
 * to one character. It then draws the text centered in the widget rect, or along an arc when both
 * angles are set.
 */
package com.fenvalix.widgetcore.widgets.gallery.clocks.digital;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// класс обобщающий в себе настройки и функции цифрового виджета.
public class
DigitalClockWidget extends SimpleWidget {
	private Bitmap widgetBitmap;

	private DigitalWidgetConfigs digitalWidgetConfigs;

	@Override
	public void onCreate(WidgetConfigs widgetConfigs) {
		super.onCreate(widgetConfigs);
		// The cast needs the configs to be a DigitalWidgetConfigs, and onCreate has to run before
		// onDraw, which reads this field.
		digitalWidgetConfigs = (DigitalWidgetConfigs)widgetConfigs;
	}

	// Override

	// выполняет наложение текстового представления даты и(или) времени на холст виджета
	@Override
	public void onDraw(Canvas canvas) {
		Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
		Integer charIndex = getWidgetConfigs().getCharIndex();

		super.onDraw(canvas);

		// get conf
		int tileWidth = digitalWidgetConfigs.getWidgetWidth();
		int tileHeight = digitalWidgetConfigs.getWidgetHeight();
		int textColor = digitalWidgetConfigs.getBackgroundColor();

		// init
		Paint imagePaint = new Paint();
		Paint mBackgroundPaint = new Paint();
		Paint mTextPaint = createTextPaint(textColor);

		mTextPaint.setTextAlign(Paint.Align.CENTER);
		Float fontSize = digitalWidgetConfigs.getFontSize();
		if(fontSize != null) mTextPaint.setTextSize(fontSize);
		// The text is white unless the configs give a nonzero font color.
		mTextPaint.setColor(Color.WHITE);
		if(getWidgetConfigs().getFont() != null) mTextPaint.setTypeface(getWidgetConfigs().getFont());
		if(getWidgetConfigs().getFontColor() != 0) mTextPaint.setColor(getWidgetConfigs().getFontColor());
		// calc pos
		Date currentDate = new Date();
		float mXOffset;
		float mYOffset;
		// Center alignment puts the middle of the text at x and its baseline at y; e.g. rect left
		// 100, width 200 and contentPositionX 10 give x = 210.
		mXOffset = rect.left + rect.width() * 0.5f;
		mYOffset = rect.top + rect.height() * 0.5f;
		mXOffset += digitalWidgetConfigs.getContentPositionX();
		mYOffset += digitalWidgetConfigs.getContentPositionY();



		// format and draw
		String textFormat = digitalWidgetConfigs.getTextFormat();
		if(textFormat != null){
			String textToDraw = "";
			try {
				// The English locale keeps month and day names the same on any device; an invalid
				// pattern throws, is logged, and leaves the text empty.
				SimpleDateFormat sdf = new SimpleDateFormat(textFormat, Locale.ENGLISH);
				textToDraw = sdf.format(currentDate);
				currentDate.getSeconds();
			} catch (Exception e){
				e.printStackTrace();
			}

			if(charIndex != null){
				// Keeps only the character at charIndex, e.g. "09:41" with charIndex 3 gives "4";
				// a string too short for the index gives empty text.
				if(textToDraw.length() > charIndex){
					textToDraw = textToDraw.substring(charIndex, charIndex + 1);
				} else {
					textToDraw = "";
				}
			}

			highlightPaintIfNeed(mTextPaint);

			Integer startAngle = digitalWidgetConfigs.getStartAngle();
			Integer endAngle = digitalWidgetConfigs.getEndAngle();
			if(startAngle != null && endAngle != null) {
				Path mArc;
				RectF oval;
				mArc = new Path();
				oval = new RectF(digitalWidgetConfigs.getWidgetRectAbsolute());
				// endAngle goes in as the sweep, measured in degrees from startAngle.
				mArc.addArc(oval, startAngle, endAngle);
				int x = digitalWidgetConfigs.getContentX();
				int y = digitalWidgetConfigs.getContentY();
				drawPathText(textToDraw, canvas, x, y, mArc);
			} else {
				canvas.drawText(textToDraw, mXOffset, mYOffset, mTextPaint);
			}
		}

	}

}
