/*
 * Fetches resources over HTTP for the shared decoding in AbstractResourceDecoder, so getBitmap
 * takes a URL as its name; getString reads text bodies.
 */
package com.fenvalix.widgetcore.widgets.decoder;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads resources by HTTP GET; a failed request is an IOException.
 */
public class WebResourceDecoder extends AbstractResourceDecoder {

    public WebResourceDecoder(Context context) {
        super(context);
    }

    @Override
    protected InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 5 seconds with an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // For an error status, getInputStream throws IOException instead of returning the body.
        return connection.getInputStream();
    }

    public String getString(String url) throws IOException {
        try (InputStream inputStream = open(url)) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }
}
