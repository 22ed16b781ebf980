/*
 * Reads a text asset as UTF-8 and returns its lines joined with no separator, so line breaks are
 * dropped.
 */
package com.fenvalix.widgetcore.widgets.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {

    public static String getXmlByAssets(String name, Context context) {
        StringBuilder buf=new StringBuilder();
        try (InputStream json = context.getAssets().open(name)) {
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF8"));
            String str;

            while ((str=in.readLine()) != null) {
                buf.append(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }
}
