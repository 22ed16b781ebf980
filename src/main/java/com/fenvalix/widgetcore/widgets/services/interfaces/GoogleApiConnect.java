/*
 * Callback interface that hands a GoogleApiClient to whoever implements googleApiConnected.
 */
package com.fenvalix.widgetcore.widgets.services.interfaces;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleApiConnect {
    void googleApiConnected(GoogleApiClient result);
}
