/*
 * Answers location requests passed as intent extras: a callback service class, an optional extra
 * key and an optional action. It returns the fused provider's last known location by starting that
 * callback service with the location attached. If the Google API client is not yet connected, it
 * builds the client if needed and queues a one-shot listener. When onConnected fires, the listener
 * runs the same lookup. The listener list and the client are instance state shared by all requests
 * to this service.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final String LOG_TAG = "myLogs";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Requests waiting for the client to connect; each listener removes itself when run.
     */
    private List<GoogleApiConnected> googleApiConnectedListListeners;

    public LocationService() {
        googleApiConnectedListListeners = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        Toast.makeText(this, "service_start", Toast.LENGTH_LONG);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Disconnects the client when the service is destroyed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Any of these extras may be absent and so null. Action and key are checked before
                // use.
                final Class callback = (Class) extras.get("callback");
                final String callbackKey = (String) extras.get("callbackKey");
                final String action = (String) extras.get("action");
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Location location = getLastLocation();
                    // When no last location is known, the request is dropped without a reply.
                    if (location != null) {
                        startIntent(location, callback, callbackKey, action);
                    }
                } else {
                    // A client built by an earlier request may still be connecting.
                    if (mGoogleApiClient == null) {
                        buildGoogleApiClient();
                    }
                    // The anonymous listener captures this request's extras through the final
                    // locals, so several queued requests each answer with their own callback.
                    googleApiConnectedListListeners.add(new GoogleApiConnected() {
                        @Override
                        public void onConnected(GoogleApiClient googleApiClient) {
                            // Removing itself while onConnected is looping works because that loop
                            // walks over a copy of the list.
                            googleApiConnectedListListeners.remove(this);
                            Location location = getLastLocation();
                            if (location != null) {
                                startIntent(location, callback, callbackKey, action);
                            }
                        }
                    });
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startIntent(Location location, Class callback, String callbackKey, String action) {
        // Starts the callback class as a service. The location is attached only when a key was
        // given, under that key.
        Intent intent = new Intent(this, callback);
        if (action != null) {
            intent.setAction(action);
        }
        if (callbackKey != null) {
            intent.putExtra(callbackKey, location);
        }
        startService(intent);
    }

    private Location getLastLocation() {
        // May return null; both callers check before using the result.
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mGoogleApiClient != null)
            // Iterate over a copy, listeners remove themselves when called
            for (GoogleApiConnected googleApiConnectedListener : new ArrayList<>(googleApiConnectedListListeners)) {
                googleApiConnectedListener.onConnected(mGoogleApiClient);
            }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures are only logged. The client stays non-null, so later requests queue listeners
        // without building a new client, and queued listeners are not cleared.
        Log.d(LOG_TAG, connectionResult.toString());
    }

    /**
     * connect() is asynchronous, and the result arrives through onConnected or onConnectionFailed
     * on this service.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    private interface GoogleApiConnected {
        public void onConnected(GoogleApiClient googleApiClient);
    }
}
