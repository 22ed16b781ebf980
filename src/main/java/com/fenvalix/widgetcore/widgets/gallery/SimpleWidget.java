/*
 * SimpleWidget draws a widget onto a shared Canvas. It applies the rotation, mirror and zoom from
 * the widget configs, calls onDraw for the subclass's own drawing, then recursively draws its
 * sub-widgets inside the same saved canvas state. When a DeltaImageDetector is attached, it
 * samples a control pixel of the detector bitmap before and after drawing into the detector canvas
 * and hands the result and this widget to the detector. The root widget then highlights the found
 * widget, notifies the detector and clears it. Outlines are added in debug and align modes, and
 * helpers tint paints or bitmaps yellow while the widget is highlighted.
 */
package com.fenvalix.widgetcore.widgets.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.fenvalix.widgetcore.widgets.gallery.utils.DeltaImageDetector;

/**
 * Віджет, що малює себе вручну через onDraw(Canvas canvas), з поворотом, дзеркалом, зумом,
 * пошуком віджета по кольору та налагоджувальними обводками
 */
public class SimpleWidget extends Widget {

    private static final String LOG_TAG = "myLogs";
    /**
     * Sans-serif normal typeface, shared by every text paint made in createTextPaint.
     */
    protected static final Typeface NORMAL_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    public SimpleWidget() {
    }

    /**
     * Does nothing; all rendering goes through draw(Canvas).
     */
    @Override
    public void draw() {
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }

        //згладжування та фільтрація бітмап
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(pfd);

        //пошукач віджета по кольору
        DeltaImageDetector deltaImageDetector = getDeltaImageDetector();

        // Keeps the canvas in the inherited field so other members can reach it after this call.
        this.canvas = canvas;

        Rect rect = getWidgetConfigs().getWidgetRectAbsolute();

        // Integer midpoint of the absolute rect, e.g. top 40 and bottom 141 give 101/2+40 = 90.
        int centerY = (rect.bottom - rect.top) / 2 + rect.top; // by y
        int centerX = (rect.right - rect.left) / 2 + rect.left; // by x
        Point centerAbsolutePoint = new Point(centerX, centerY);

        if (deltaImageDetector != null) {
            //pixel before
            Point controlPoint = deltaImageDetector.getControlPoint();
            int pixelX = controlPoint.x;
            int pixelY = controlPoint.y;
            Bitmap bitmap = getDeltaDetectorBitmap();
            // Guards getPixel, which throws for coordinates outside the bitmap; because the checks
            // are strict, column 0 and row 0 are never sampled.
            if (bitmap != null && pixelX > 0 && pixelY > 0 && pixelX < bitmap.getWidth() && pixelY < bitmap.getHeight()) {
                int pixel = bitmap.getPixel(pixelX, pixelY);
                deltaImageDetector.setColorBefore(pixel);
            }
        }

        Float angle = getWidgetConfigs().getAngle();
        Integer rotateAngle = getWidgetConfigs().getRotateAngle();
        boolean isMirror = getWidgetConfigs().isMirror();

        // Outer save, paired with the restore after the sub-widgets, so rotation and mirror also
        // apply to every sub-widget and compose with each level's own transforms.
        canvas.save();

        // angle turns the canvas about the origin (0,0), while rotateAngle turns it about the
        // widget centre computed above.
        if (angle != null) {
            //ПОВОРОТ відносно нулю
            canvas.rotate(angle);
        }
        if (rotateAngle != null) {
            //ПОВОРОТ ПО ЦЕНТРУ ВІДЖЕТА
            canvas.rotate(rotateAngle, centerAbsolutePoint.x, centerAbsolutePoint.y);
        }

        //ПЕРЕВЕРНУТЬ ДЗЕРКАЛО
        if (isMirror) {
            // The mirror pivot is fixed at x = 312.5 whatever the widget rect is, so a point at x
            // = 100 lands at x = 525.
            int x = 625; //mActualWidth
            int y = 938; //mActualHeight

            canvas.scale(-1, 1, x * 0.5f, y * 0.5f);
        }

        //ZOOM
        // scale again for the zoom
        canvas.save();
        // Inner save, restored right after onDraw, so the zoom affects only this widget's own
        // drawing and not its sub-widgets or outlines.
        Float zoom = getWidgetConfigs().getZoom();
        Point zoomPoint = getWidgetConfigs().getZoomCenter();
        if (zoom != null) {
            if (zoomPoint == null) {
                // Without a focus point the scale is about the origin, e.g. zoom 2 moves (100,50)
                // to (200,100).
                canvas.scale(zoom, zoom);
            } else {
                // zoomPoint is the focus of the zoom
                canvas.scale(zoom, zoom, zoomPoint.x, zoomPoint.y);
            }
        }

        boolean isScreenToFileMode = getWidgetConfigs().isScreenToFileMode();

        //малюємо віджет
        if (!isScreenMode() || isScreenToFileMode) {
            // In screen mode the widget's own drawing is skipped unless screen-to-file mode is on;
            // sub-widgets are still visited.
            onDraw(canvas);
        }

        canvas.restore();

        //pixel after
        if (deltaImageDetector != null && isRecoloring()) {
            // The after-sample is taken only while recoloring, unlike the before-sample; the
            // detector canvas is separate, so the main canvas transforms do not reach it.
            onDraw(getDeltaDetectorCanvas());
            Point controlPoint = deltaImageDetector.getControlPoint();
            int pixelX = controlPoint.x;
            int pixelY = controlPoint.y;
            Bitmap bitmap = getDeltaDetectorBitmap();
            if (bitmap != null && pixelX > 0 && pixelY > 0 && pixelX < bitmap.getWidth() && pixelY < bitmap.getHeight()) {
                int pixel = bitmap.getPixel(pixelX, pixelY);
                deltaImageDetector.setColorAfter(pixel, this);
            }
        }

        //рекурсивно малюємо підвіджети
        for (Widget w : getSubWidgets()) {
            // Sub-widgets run before the outer restore and before the root's check below, so all
            // their samples are in place when the root reports.
            w.draw(canvas);
        }

        canvas.restore();

        //кореневий віджет завершує пошук по кольору
        boolean recoloring = isRecoloring();
        if (deltaImageDetector != null && recoloring) {
            // Only the root finishes the search: it clears all highlighting, highlights the found
            // widget, notifies the detector, then detaches it so the next draw does no sampling.
            if (isRootWidget()) {
                if (deltaImageDetector.getFoundedWidget() != null) {
                    //скидаємо прапорець підсвіченості
                    resetHighlighting();
                    //підсвічуємо знайдений віджет
                    deltaImageDetector.getFoundedWidget().setHighlighting(true);
                }

                //повідомляємо про знайдений віджет
                deltaImageDetector.onWidgetDetect();

                //пошук закінчено, скидаємо ссилку
                setDeltaImageDetector(null);
            }
        }

        //DEBUG
        if (isDebugMode()) {
            // Drawn after both restores, so the outline uses the untransformed rect with 10 px
            // corner radii.
            int startX = 10;
            int startY = 10;

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(4);
            canvas.drawRoundRect(new RectF(rect), startX, startY, p);
        }

        //обводка віджета в режимі вирівнювання
        if (isMouseAllignMode()) {
            Paint p = new Paint();
            // Other modes leave the Paint default colour, black.
            switch (getMovableMode()) {
                case MOVE:
                    p.setColor(Color.BLUE);
                    break;
                case RESIZE:
                    p.setColor(Color.GREEN);
                    break;
                default:
                    break;
            }

            p.setStyle(Paint.Style.STROKE);
            int startX = 10;
            int startY = 10;
            p.setStrokeWidth(1);
            p.setAlpha(100);
            canvas.drawRoundRect(new RectF(rect), startX, startY, p);
        }

        //обводка клікабельних та рухомих віджетів
        if (isMouseAllignMode() && (getWidgetConfigs().isClickable() || getWidgetConfigs().isMovable())) {
            // Drawn over the outline above with the same rect, so clickable or movable widgets
            // show this colour on top.
            Paint p = new Paint();
            switch (getMovableMode()) {
                case MOVE:
                    p.setColor(Color.CYAN);
                    break;
                case RESIZE:
                    p.setColor(Color.YELLOW);
                    break;
                default:
                    break;
            }

            p.setStyle(Paint.Style.STROKE);
            int startX = 10;
            int startY = 10;
            p.setStrokeWidth(1);
            p.setAlpha(100);
            canvas.drawRoundRect(new RectF(rect), startX, startY, p);
        }
    }

    /*
    Сабкласу потрібно перевизначити коли самостійно вручну малювати канвою графічний об'єкт
    */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    /**
     * Ignores clicks; subclasses that react must override it.
     */
    @Override
    public void onClick(WidgetClickCallback widgetClickCallback, Bitmap actualBitmap,
                        Point point, boolean down) {
    }

    protected void highlightTextPaintIfNeed(TextPaint paint) {
        // Only the colour changes; size and style are kept.
        if (isHighlighting()) {
            paint.setColor(Color.YELLOW);
        }
    }

    protected void highlightPaintIfNeed(Paint paint) {
        if (isHighlighting()) {
            paint.setColor(Color.YELLOW);
        }
    }

    //виділення жовтим кольором того, що в фокусі
    protected Bitmap highlightBitmapIfNeed(Bitmap actualBitmap) {
        if (isHighlighting()) {

            // The matrix keeps red, green and alpha and zeroes blue, e.g. pixel (200,100,50)
            // becomes (200,100,0).
            float rf = 255;
            float gf = 255;
            float bf = 0;

            float AR = 1f * rf / 255f;
            float AG = 1f * gf / 255f;
            float AB = 1f * bf / 255f;

            ColorMatrix cm = new ColorMatrix(new float[]
                    {
                            AR, 0, 0, 0, 0,
                            0, AG, 0, 0, 0,
                            0, 0, AB, 0, 0,
                            0, 0, 0, 1, 0
                    }

            );

            actualBitmap = reColor(cm, actualBitmap);
        }

        return actualBitmap;
    }


    private Bitmap reColor(ColorMatrix cm, Bitmap actualBitmap) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is left unchanged.
        Bitmap bm = actualBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        ColorFilter filter;

        filter = new ColorMatrixColorFilter(cm);

        Canvas c = new Canvas(bm);
        paint.setColorFilter(filter);
        c.drawBitmap(bm, 0, 0, paint);

        return bm;
    }

    //Creates Paint for Text fill
    protected Paint createTextPaint(int textColor) {
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        // Text size is in pixels and fixed at 20, whatever the widget size.
        textPaint.setTextSize(20);
        textPaint.setTypeface(NORMAL_TYPEFACE);
        textPaint.setAntiAlias(true);

        return textPaint;
    }
}
