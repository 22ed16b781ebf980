/*
 * Creates a new WebResourceDecoder for the context on each call, returned as the abstract decoder
 * type.
 */
package com.fenvalix.widgetcore.widgets.decoder.factory;

import android.content.Context;

import com.fenvalix.widgetcore.widgets.decoder.AbstractResourceDecoder;
import com.fenvalix.widgetcore.widgets.decoder.WebResourceDecoder;

/**
 * Gives a decoder of HTTP resources.
 */
public class WebResourceDecoderFactory {
    public AbstractResourceDecoder getResourceDecoder(Context context) {
        return new WebResourceDecoder(context);
    }
}
