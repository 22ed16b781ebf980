/*
 * Creates a new AssetsResourceDecoder for the context on each call, typed as the abstract decoder
 * so callers can use it in place of the web one.
 */
package com.fenvalix.widgetcore.widgets.decoder.factory;

import android.content.Context;

import com.fenvalix.widgetcore.widgets.decoder.AbstractResourceDecoder;
import com.fenvalix.widgetcore.widgets.decoder.AssetsResourceDecoder;

/**
 * Gives a decoder of the context's assets.
 */
public class AssetsRecourseDecoderFactory {
    public AbstractResourceDecoder getResourceDecoder(Context context) {
        return new AssetsResourceDecoder(context);
    }
}
