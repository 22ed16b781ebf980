/*
 * Callback that hands reset results back as one data string.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

public interface ResetActionResponse {
    void reInitData(String data);
}
