/*
 * Decodes named resources from a source that subclasses supply through open, and turns them into
 * mutable bitmaps. getBitmap samples while it decodes, then applies the scale and recolour
 * settings held on the decoder, which stay in force for every later call until changed.
 */
package com.fenvalix.widgetcore.widgets.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads named resources from one source. Bitmaps are decoded sampled, scaled by the scale set and
 * recoloured by the recolour colour set, and are always mutable.
 */
public abstract class AbstractResourceDecoder {
    private final Context context;
    /**
     * Kept across calls, so a scale set for one load also applies to the next.
     */
    private Float scale;
    private String recoloring;

    protected AbstractResourceDecoder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null means no scaling.
     */
    public void setScale(Float scale) {
        this.scale = scale;
    }

    /**
     * A colour such as "#FF8800", or null for no recolouring.
     */
    public void setRecoloring(String recoloring) {
        this.recoloring = recoloring;
    }

    protected abstract InputStream open(String name) throws IOException;

    public Bitmap getBitmap(String name, Integer sampled) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes a 1200 x 700 image as 600 x 350; a scale of 0.5 then makes it
        // 300 x 175.
        options.inSampleSize = sampled == null ? 1 : sampled;
        options.inMutable = true;
        Bitmap bitmap;
        // The stream is closed before any scaling, even when decoding fails.
        try (InputStream inputStream = open(name)) {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        // BitmapFactory returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("not an image: " + name);
        }
        if (scale != null) {
            bitmap = resize(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        }
        if (recoloring != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            bitmap = recolor(bitmap, Color.parseColor(recoloring));
        }
        // Scaling or decoding can yield an immutable bitmap, so a mutable copy is returned in that
        // case.
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    protected static Bitmap resize(Bitmap bitmap, int width, int height) {
        // Sizes are clamped to at least 1, since createScaledBitmap rejects zero; a scale of
        // 0.0001 on a 500-pixel width rounds to 0 and becomes 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * Scales red, green and blue by the colour's components and keeps alpha.
     */
    private static Bitmap recolor(Bitmap bitmap, int color) {
        // Example: for #FF8800 the factors on red, green and blue are 1, about 0.53 and 0, so a
        // white pixel becomes about #FF8800 and black stays black.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                Color.red(color) / 255f, 0, 0, 0, 0,
                0, Color.green(color) / 255f, 0, 0, 0,
                0, 0, Color.blue(color) / 255f, 0, 0,
                0, 0, 0, 1, 0
        });
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
