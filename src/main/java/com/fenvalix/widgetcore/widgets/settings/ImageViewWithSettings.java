/*
 * An ImageView that draws a Widget laid out for a fixed reference size, scaled to the view's own
 * bounds, and that can render itself into a bitmap. setWidget links the widget's invalidate
 * listener to this view's invalidate, so changes to the widget trigger a redraw. getWidget removes
 * that link before handing the widget back. onDraw scales the canvas, passes the canvas size and
 * screen mode to the widget, draws the widget, and then lets ImageView draw its own content on
 * top.
 */
package com.fenvalix.widgetcore.widgets.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.interfaces.Invalidate;

public class ImageViewWithSettings extends ImageView {

    private static final String LOG_TAG = "myLogs";

    public ImageViewWithSettings(Context context) {
        super(context);
    }

    public ImageViewWithSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithSettings(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Widget widget;
    private float exampleWidth = 1112.3f;
    private float exampleHeight = 625f;
    private float scaleCorrection = 1f;
    private boolean screenMode = false;

    @Override
    protected void onDraw(Canvas canvas) {

        // Maps reference coordinates to view pixels: a 556.15 by 312.5 view with correction 1
        // gives a scale of 0.5 on both axes, so the widget draws as if on a 1112.3 by 625 surface.
        float scaley = scaleCorrection * getHeight() / exampleHeight;
        float scalex = scaleCorrection * getWidth() / exampleWidth;

        canvas.scale(scalex, scaley);

        if(widget != null) {
            widget.setScreenWidth(canvas.getWidth());
            widget.setScreenHeight(canvas.getHeight());
            widget.setScreenMode(screenMode);
            widget.draw(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * setWidget must have run first, since widget is null until then. Clearing the listener stops
     * the widget from invalidating this view after it is taken.
     */
    public Widget getWidget() {
        widget.setInvalidateListener(null);
        return widget;
    }

    public void setWidget(Widget widget) {
        widget.setInvalidateListener(new Invalidate() {
            @Override
            public void OnInvalidate(Widget w) {
                invalidate();
            }
        });
        this.widget = widget;
    }

    public Bitmap getBitmap(){

        // RGB_565 has no alpha channel, and a zero width or height makes createBitmap throw, so
        // call this only once the view has a size.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        layout(getLeft(), getTop(), getRight(), getBottom());
        // screenMode is true only while this draw runs, so onDraw passes true to the widget here
        // and false on ordinary draws.
        screenMode = true;
        this.draw(canvas);
        screenMode = false;
        return bmp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getExampleWidth() {
        return exampleWidth;
    }

    public void setExampleWidth(float exampleWidth) {
        this.exampleWidth = exampleWidth;
    }

    public float getExampleHeight() {
        return exampleHeight;
    }

    public void setExampleHeight(float exampleHeight) {
        this.exampleHeight = exampleHeight;
    }

    public float getScaleCorrection() {
        return scaleCorrection;
    }

    public void setScaleCorrection(float scaleCorrection) {
        this.scaleCorrection = scaleCorrection;
    }
}
