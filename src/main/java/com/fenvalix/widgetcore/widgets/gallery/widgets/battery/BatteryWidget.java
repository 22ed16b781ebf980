/*
 * Draws a battery level in one of four styles picked by the config's BatteryType: a rotated hand
 * bitmap, a bar filled from the bottom, percentage text, or a stroked arc. Each style reads the
 * level at draw time from the static PhoneBatteryData or WearBatteryData field chosen by the
 * config's type string, "phone" or "wear". Any other string leaves the level at zero. onCreate
 * must run before onDraw so that the battery config is cached.
 */
package com.fenvalix.widgetcore.widgets.gallery.widgets.battery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetConfigs;
import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;
import com.fenvalix.widgetcore.widgets.xml.configurator.converter.BatteryWidgetFactory;

import java.util.Date;

public class BatteryWidget extends SimpleWidget {
    private static final String LOG_TAG = "myLogs";
    private BatteryWidgetConfigs batteryWidgetConfigs;


    public void onCreate(WidgetConfigs widgetConfigs) {
        super.onCreate(widgetConfigs);
        // Throws ClassCastException unless the configs are BatteryWidgetConfigs. Until this runs
        // the field is null, so onDraw would throw.
        batteryWidgetConfigs = (BatteryWidgetConfigs) widgetConfigs;

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BatteryWidgetFactory.BatteryType batteryType = batteryWidgetConfigs.getBatteryType();
        // A null BatteryType throws here. Configs default to ARC, so only an explicit null set
        // causes this. An enum value without a case draws only the base widget.
        switch (batteryType) {
            case ARC:
                drawArc(canvas);
                break;
            case DIGITAL:
                drawDigital(canvas);
                break;
            case SCALE:
                drawScale(canvas);
                break;
            case HAND:
                drawHand(canvas);
                break;
            default:
                break;
        }
    }

    private void drawHand(Canvas canvas) {
        Matrix matrix = new Matrix();
        int batteryLevel = 0;
        // A null type string throws NullPointerException here, as in the other type switches.
        switch (batteryWidgetConfigs.getType()) {
            case "phone":
                batteryLevel = Math.round(PhoneBatteryData.batteryLevel);
                break;
            case "wear":
                batteryLevel = Math.round(WearBatteryData.batteryLevel);
                break;
        }
        float fullAngles = 360f;
        // Maps 0 to 100 percent onto a full turn that starts at -90 degrees. For example, level 25
        // gives -90 + 90 = 0, and level 75 gives 180.
        float angle = -90 + (fullAngles * batteryLevel) / 100;
        Rect realRect = getWidgetConfigs().getWidgetRectAbsolute();
        Paint paint = new Paint();
        Bitmap handBitmap = getWidgetConfigs().getBackground();
        matrix.setRotate(angle, realRect.left, realRect.top);
        // preTranslate runs before the rotation. The bitmap is first moved to the rect corner plus
        // the content offset, then turned about that corner as set above.
        matrix.preTranslate(realRect.left+getWidgetConfigs().getContentX(), realRect.top+getWidgetConfigs().getContentY());

        if (handBitmap != null) {
            handBitmap = highlightBitmapIfNeed(handBitmap);
            canvas.drawBitmap(handBitmap, matrix, paint);
        }
    }

    private void drawScale(Canvas canvas) {
        Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int level = 0;
        String type = batteryWidgetConfigs.getType();

        switch (type) {
            case"phone":
                level = Math.round(PhoneBatteryData.batteryLevel);
                break;
            case"wear":
                level = Math.round(WearBatteryData.batteryLevel);
                break;
        }
        Rect levelRect = new Rect();
        // Fills from the bottom up: the top edge sits (1 - level/100) of the height below
        // rect.top. For example, height 100 and level 30 give a top 70 down and a 30-pixel bar.
        // Level 0 gives an empty rect.
        levelRect.set(rect.left, rect.top + Math.round((rect.height()) * (1.0f - (float) level / 100)), rect.right, rect.bottom);
        canvas.drawRect(levelRect, paint);
    }

    private void drawDigital(Canvas canvas) {
        Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
        super.onDraw(canvas);
        int widgetWidth = batteryWidgetConfigs.getWidgetWidth();
        int widgetHeight = batteryWidgetConfigs.getWidgetHeight();
        int color = batteryWidgetConfigs.getBackgroundColor();

        Paint reqPaint = new Paint();
        Paint mTextPaint = createTextPaint(color);
        // With CENTER alignment, mXOffset marks the horizontal middle of the text.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Float fontSize = batteryWidgetConfigs.getFontSize();
        if (fontSize != null) {
            mTextPaint.setTextSize(fontSize);
        }
        mTextPaint.setColor(Color.WHITE);
        if (getWidgetConfigs().getFont() != null) {
            mTextPaint.setTypeface(getWidgetConfigs().getFont());
        }
        // A font color of 0 counts as unset, so the white set above stays.
        if (getWidgetConfigs().getFontColor() != 0) {
            mTextPaint.setColor(getWidgetConfigs().getFontColor());
        }

        Date date = new Date();
        // Draw the battery level centered in the widget.
        float mXOffset = rect.left + rect.width() * 0.5f;
        // drawText takes y as the baseline, so the digits sit just above the vertical middle
        // rather than centred on it.
        float mYOffset = rect.top + (rect.height() * 0.5f);
        mXOffset += batteryWidgetConfigs.getContentPositionX();
        mYOffset += batteryWidgetConfigs.getContentPositionY();
        int level = 0;
        switch (batteryWidgetConfigs.getType()) {
            case"phone":
                level = Math.round(PhoneBatteryData.batteryLevel);
                break;
            case"wear":
                level = Math.round(WearBatteryData.batteryLevel);
                break;
        }
        highlightPaintIfNeed(mTextPaint);
        canvas.drawText(String.valueOf(level) + "%", mXOffset, mYOffset, mTextPaint);
    }

    private void drawArc(Canvas canvas) {
        Rect rect = getWidgetConfigs().getWidgetRectAbsolute();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        int colorConfig = batteryWidgetConfigs.getColor();
        // Zero means no configured color, so the white default stays.
        if (colorConfig != 0) {
            paint.setColor(colorConfig);
        }
        float xOffSet = rect.left;
        float yOffSet = rect.top;
        xOffSet += batteryWidgetConfigs.getContentPositionX();
        yOffSet += batteryWidgetConfigs.getContentPositionY();

        paint.setStyle(Paint.Style.STROKE);
        // The arc's bounds keep the widget rect's size but are shifted by the content offset.
        RectF rectF = new RectF(xOffSet, yOffSet, xOffSet + rect.width(), yOffSet + rect.height());
        highlightPaintIfNeed(paint);
        Pair<Float, Float> batteryAngles = getBatteryAngles();
        // Android measures angles in degrees clockwise from 3 o'clock, so the default start of 90
        // is the bottom of the oval.
        canvas.drawArc(rectF, batteryAngles.first, batteryAngles.second, false, paint);
    }

    /**
     * Returns the pair (start angle, sweep) for drawArc; the second value is a sweep, not an end
     * angle.
     */
    Pair<Float, Float> getBatteryAngles() {
        Float start_angle = 90f;
        Float finish_angle = 0f;
        Integer startAngle = batteryWidgetConfigs.getStartAngle();
        Integer endAngle = batteryWidgetConfigs.getEndAngle();
        boolean angleInc = batteryWidgetConfigs.isAngleInc();
        if (startAngle == null) {
            start_angle = 90f;
        } else {
            start_angle = ((float) startAngle);
        }
        if (endAngle == null) {
            finish_angle = 180f;
        } else {
            finish_angle = ((float) endAngle);
        }
        // When both angles are configured, the sweep is endAngle scaled by the level and negated
        // if angleInc is false. For example, start 90, end 180 and level 50 give (90, 90), or (90,
        // -90) when decreasing.
        if(startAngle!=null && endAngle!=null) {
            float loading = 0;
            switch (batteryWidgetConfigs.getType()) {
                case "phone":
                    loading = (finish_angle * PhoneBatteryData.batteryLevel / 100);
                    break;
                case "wear":
                    loading = (finish_angle * WearBatteryData.batteryLevel / 100);
                    break;
            }
            finish_angle = loading;
            if (!angleInc) {
                finish_angle *= -1;
            }
        }else{
            // If either angle is missing, 90 and 180 fill the gap and angleInc is ignored. Wear
            // negates the scaled sweep that phone uses, and any other type draws no arc.
            switch (batteryWidgetConfigs.getType()){
                case "phone":
                    finish_angle = 1 * PhoneBatteryData.batteryLevel / 100 * finish_angle;
                     break;
                case "wear":
                    finish_angle =  -1 * WearBatteryData.batteryLevel / 100 * finish_angle;
                     break;
                default:
                    finish_angle = 0f;
                    break;
            }
        }
        return new Pair<>(start_angle, finish_angle);
    }


}
