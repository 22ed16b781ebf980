package com.fenvalix.widgetcore.widgets.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads images, fonts and image packs from the assets of its context.
 */
public class AssetsResourceDecoder extends AbstractResourceDecoder {

    public AssetsResourceDecoder(Context context) {
        super(context);
    }

    @Override
    protected InputStream open(String name) throws IOException {
        return getContext().getAssets().open(name);
    }

    /**
     * The scale and recolouring set earlier on the decoder still apply.
     */
    public Bitmap getBitmapSampled(String path, int sampled) throws IOException {
        return getBitmap(path, sampled);
    }

    public Typeface getTypeface(String name) throws IOException {
        try {
            // createFromAsset throws an unchecked exception for a missing or unreadable font, and
            // it is rethrown as IOException.
            return Typeface.createFromAsset(getContext().getAssets(), name);
        } catch (RuntimeException e) {
            throw new IOException("no font " + name, e);
        }
    }

    /**
     * Every image of the folder, keyed by its file name without extension ("10d.png" gives
     * "10d").
     */
    public HashMap<String, Bitmap> getImagePack(String folder, Float scale) throws IOException {
        // The scale stays set on the decoder after this returns. A null scale means no scaling.
        setScale(scale);
        HashMap<String, Bitmap> pack = new HashMap<>();
        for (String fileName : getContext().getAssets().list(folder)) {
            int dot = fileName.lastIndexOf('.');
            // The dot > 0 test keeps names starting with a dot whole. Files that differ only by
            // extension share a key, and the last one listed wins.
            pack.put(dot > 0 ? fileName.substring(0, dot) : fileName, getBitmap(folder + "/" + fileName, 1));
        }
        return pack;
    }

    /**
     * Every image of the folder, keyed by its file name with extension, decoded with the given
     * sampling and resized to width x height when both are given.
     */
    public HashMap<String, Bitmap> getImagePackSampled(String folder, float scale, Integer sampled, Integer width, Integer height) throws IOException {
        // The scale is a primitive, so scaling always applies here.
        setScale(scale);
        HashMap<String, Bitmap> pack = new HashMap<>();
        for (String fileName : getContext().getAssets().list(folder)) {
            Bitmap bitmap = getBitmap(folder + "/" + fileName, sampled);
            if (width != null && height != null) {
                // Applied after scaling, so the given width and height decide the final size.
                bitmap = resize(bitmap, width, height);
            }
            pack.put(fileName, bitmap);
        }
        return pack;
    }
}
