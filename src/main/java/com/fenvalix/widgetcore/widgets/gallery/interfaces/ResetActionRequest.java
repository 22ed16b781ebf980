/*
 * Reset request whose implementer reports back through the supplied ResetActionResponse.
 */
package com.fenvalix.widgetcore.widgets.gallery.interfaces;

public interface ResetActionRequest {
    void resetConfig(ResetActionResponse response);
}
