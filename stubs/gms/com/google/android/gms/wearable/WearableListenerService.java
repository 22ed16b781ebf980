package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the service that receives messages from paired devices; onMessageReceived is
 * called with each message delivered to it.
 */
public class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Always null here; Play services returns its event binder for the wearable bind action.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
