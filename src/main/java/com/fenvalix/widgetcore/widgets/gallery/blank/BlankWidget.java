/*
 * Draws a widget's background bitmap and reacts to clicks according to the type string in its
 * config. onClick routes share, save, photo, shapeselector and selectshape events to the supplied
 * WidgetClickCallback. For photo, the callback is chosen by which half of the widget the touch was
 * released on, and the image it returns is passed to makeImage together with the root widget.
 * makeImage looks up sibling widgets by class under that root and installs the image as the
 * merged_image background, scaled to cover a fixed area. It then lowers the alpha of the
 * background widget's bitmap wherever this widget's zoomed and rotated mask is opaque enough, and
 * finally hides and locks the selector.
 */
package com.fenvalix.widgetcore.widgets.gallery.blank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.gallery.ImageChangeCallback;
import com.fenvalix.widgetcore.widgets.gallery.SimpleWidget;
import com.fenvalix.widgetcore.widgets.gallery.Widget;
import com.fenvalix.widgetcore.widgets.gallery.WidgetClickCallback;

public class BlankWidget extends SimpleWidget {

    private static final String LOG_TAG = "myLogs";

    private boolean isWidget = false;


    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn at its natural size from the absolute top-left and is not scaled to
        // the widget rectangle, so a larger bitmap extends past the widget; nothing is drawn when
        // no background is set.
        super.onDraw(canvas);

        Paint mBackgroundPaint = new Paint();

        mBackgroundPaint.setAntiAlias(true);

        Bitmap bitmap = getWidgetConfigs().getBackground();
        Rect rectCanvas = getWidgetConfigs().getWidgetRectAbsolute();

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, rectCanvas.left, rectCanvas.top, mBackgroundPaint);
        }
    }


    public boolean isWidget() {
        return isWidget;
    }

    public void setIsWidget(boolean isWidget) {
        this.isWidget = isWidget;
    }

    @Override
    public void onClick(WidgetClickCallback widgetClickCallback, Bitmap bmp, Point point, boolean down) {
        // 处理不同type的点击事件
        Widget root = getRootByWidget(this);
        String type = getWidgetConfigs().getType();
        if (type != null) {
             switch (type) {
                case "share":
                    // Share, save and shapeselector act on the press (down true), while photo acts
                    // only on the release.
                    if (down) {
                        widgetClickCallback.share(bmp);
                    }
                    break;
                case "save":
                    if (down) {
                        widgetClickCallback.save(bmp);
                    }
                    break;
                case "photo":
                    if (!down) {
                        // The touch y is made relative to the widget's top. For example, with top
                        // 100 and height 200, a release at y 250 gives 150, which is above 100, so
                        // the gallery is opened; a release at y 180 gives 80 and the photo
                        // callback runs instead.
                        int y = point.y - getWidgetConfigs().getWidgetRectAbsolute().top;
                        boolean isGallery = (y > getWidgetConfigs().getWidgetRectAbsolute().height() / 2);
                        Log.d(LOG_TAG, "is gallery " + isGallery);
                        if (isGallery) {
                            widgetClickCallback.gallery(new ImageChangeCallback() {
                                @Override
                                public void onChange(Bitmap bmp, String type) {
                                    makeImage(bmp, root);
                                }
                            });
                        } else {
                            widgetClickCallback.photo(new ImageChangeCallback() {
                                @Override
                                public void onChange(Bitmap bmp, String type) {
                                    makeImage(bmp, root);
                                }
                            });
                        }
                    }
                    break;
                case "shapeselector":
                    if (down) {
                        Widget _shapebar = getWidgetByClass(root, "shapebar");
                        _shapebar.setVisible(!_shapebar.isVisible());
                    }
                    break;
                case "selectshape": {
                    Widget _selector = getWidgetByClass(root, "selector");
                    Widget _shapeselector = getWidgetByClass(root, "shapeselector");

                    Bitmap oldBackground = getWidgetConfigs().getBackground();
                    Bitmap foreground = getWidgetConfigs().getForeground();
                    Bitmap mask = getWidgetConfigs().getMask();

                    // Passes this widget's current bitmaps and both selector widgets to the
                    // callback; this widget's own state is not changed here.
                    widgetClickCallback.shape(foreground, oldBackground, mask, _selector, _shapeselector);
                    Log.d(LOG_TAG, "selectshape");
                }
                break;
            }
        }
    }

    /**
     * The shapeselector and shapebar changes happen before the merged_image and background
     * lookups, so they still apply when either lookup returns null and the method exits early.
     */
    public void makeImage(Bitmap bmp, Widget root) {
        if (bmp == null) {
            return;
        }

        Widget _shapeselector = getWidgetByClass(root, "shapeselector");
        _shapeselector.getWidgetConfigs().setClickable(false);

        Widget _shapebar = getWidgetByClass(root, "shapebar");
        _shapebar.setVisible(false);

        Widget generated_image = getWidgetByClass(root, "merged_image");

        if (generated_image == null) {
            return;
        }

        Bitmap oldBackground = generated_image.getWidgetConfigs().getBackground();

        // The old bitmap is recycled only when it is not equal to the new one, so passing in the
        // bitmap already being shown does not free it while it is in use.
        if (oldBackground != null && !oldBackground.equals(bmp)) {
            oldBackground.recycle();
        }

        generated_image.getWidgetConfigs().setBackground(bmp);

        float scale = 0f;
        float wanted_height = 652.0F;
        float wanted_width = 1112.3F;

        // The larger ratio makes the image cover the whole 1112.3 by 652 area. For example, a 1000
        // by 500 image gives 1.304 vertically and about 1.112 horizontally, so the scale is 1.304.
        float wanted_sale_y = wanted_height / bmp.getHeight();
        float wanted_sale_x = wanted_width / bmp.getWidth();

        if (wanted_sale_y > wanted_sale_x) {
            scale = wanted_sale_y;
        } else {
            scale = wanted_sale_x;
        }

        // The zoom is updated only when a different previous background existed; when there was no
        // earlier background, whatever zoom was already configured stays in place.
        if (oldBackground != null && !oldBackground.equals(bmp)) {
            generated_image.getWidgetConfigs().setZoom(scale);
        }

        generated_image.getWidgetConfigs().setZoomCenter(null);

        generated_image.getWidgetConfigs().setAlwaysMovable(true);


        Widget image_content = getWidgetByClass(root, "background");

        if (image_content == null) {
            return;
        }



        // This bitmap is edited in place with setPixel, so it must be mutable; Android throws
        // IllegalStateException when setPixel is called on an immutable bitmap.
        Bitmap mutableBitmap = image_content.getWidgetConfigs().getBackground();

        Paint p = new Paint();

        p.setAlpha(0xFF);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        p.setAntiAlias(true);

        Widget _selector = getWidgetByClass(root, "selector");

        Rect rect = _selector.getWidgetConfigs().getWidgetRectAbsolute();

        int toRotateLeftSec = rect.left + rect.width() / 2;
        int toRotateTopSec = rect.top + rect.height() / 2;
        int toRotateRadius = rect.width() / 2;


        // Angle and zoom come from this widget's config, not from the merged image's.
        Float _angle = getWidgetConfigs().getAngle();
        Float zoom = getWidgetConfigs().getZoom();

        // Unset, the angle falls back to 0 and the zoom to 1.
        if (_angle == null) {
            _angle = 0f;
        }

        if (zoom == null) {
            zoom = 1f;
        }


        Bitmap mask = getWidgetConfigs().getMask();

        Rect widgetRect = getWidgetConfigs().getWidgetRectAbsolute();

        //поворот маски
        Matrix matrix = new Matrix();
        // The mask is scaled first and then rotated. createBitmap sizes its result to the bounds
        // of the transformed mask, so a 100 by 100 mask at zoom 1 and angle 45 comes out about 142
        // by 142, and at zoom 2 with angle 0 it is 200 by 200.
        matrix.setScale(zoom, zoom);
        matrix.postRotate(_angle);


        Bitmap mutableMask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(), matrix, true);

        //опредляем размеры маски
        int mask_width = mutableMask.getWidth();
        int mask_height = mutableMask.getHeight();

        //определяем местоположение верхнего левого угла cnavas
        Point leftShapeTop = rotatePoint(widgetRect.left * zoom, widgetRect.top * zoom, -_angle);

        // The offset of the point returned by rotatePoint from the widget's absolute top-left; it
        // is added to every source coordinate to choose which pixel gets changed.
        int leftRotated = leftShapeTop.x - widgetRect.left;
        int topRotated = leftShapeTop.y - widgetRect.top;

        //тут обрезает и масочку и вставляет
        for (int i = 0; i < mutableBitmap.getWidth(); i++) {
            for (int h = 0; h < mutableBitmap.getHeight(); h++) {
                // Coordinates relative to the selector's absolute top-left, used to index into the
                // transformed mask.
                int relative_i = i - rect.left;
                int relative_h = h - rect.top;

                //если в пределах маски
                if (relative_i >= 0 && relative_i < mask_width &&
                        relative_h >= 0 && relative_h < mask_height) {
                    int maskColor = mutableMask.getPixel(relative_i, relative_h);

                    //если цвет маски != 0
                    if (maskColor != 0) {

                        int mask_alpha = Color.alpha(maskColor);
                        // Maps mask alpha from 128 to 255 onto 0 to 254, with lower values clamped
                        // to 0. For example, 255 becomes 254, 200 becomes 144, and 100 becomes
                        // -56, which is then clamped to 0.
                        mask_alpha = (mask_alpha - 128) * 2;

                        if (mask_alpha < 0) {
                            mask_alpha = 0;
                        }

                        int target_i = i + leftRotated;
                        int target_h = h + topRotated;

                        //не вылезаем за пределы canvas? здесь вставляем и обрезаем
                        if (target_i >= 0 && target_h >= 0 &&
                                target_i < mutableBitmap.getWidth() && target_h < mutableBitmap.getHeight()) {
                            int canvasPixelColor = mutableBitmap.getPixel(target_i, target_h);
                            int originRValue = Color.red(canvasPixelColor);
                            int originGValue = Color.green(canvasPixelColor);
                            int originBValue = Color.blue(canvasPixelColor);

                            // The RGB values are kept, but the pixel's previous alpha is replaced
                            // by 255 minus the remapped mask alpha: a mask alpha of 255 leaves
                            // alpha 1, 200 leaves 111, and anything at or below 128 leaves the
                            // pixel fully opaque.
                            int newColor = Color.argb(255 - mask_alpha, originRValue, originGValue, originBValue);
                            mutableBitmap.setPixel(target_i, target_h, newColor);
                        }
                    }
                }
            }
        }
        mutableMask.recycle();
        // Once the cut is done, the selector is hidden and stops moving and accepting clicks, and
        // the merged image becomes movable instead.
        _selector.setVisible(false);
        _selector.getWidgetConfigs().setMovable(false);
        _selector.getWidgetConfigs().setClickable(false);

        generated_image.getWidgetConfigs().setMovable(true);
    }

}
