/*
 * Turns a "command" extra into a message sent through WearListenerService.sendMessage, using the
 * same string as the message path. Intents without a command, and commands with no matching case,
 * are ignored. The battery commands read the sticky battery broadcast at the moment of the call.
 * The reinit command serializes an XML config with MaintenanceService.convertToBytes before
 * sending it.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.services.data.XmlConfigTransfer;

import java.io.IOException;

public class SynchronizationService extends Service {
    private static final String LOG_TAG = "myLogs";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("command")) {
                String command = intent.getStringExtra("command");
                Log.d(LOG_TAG, command);
                switch (command) {
                    case "weatherrequest":
                        // Sends an empty payload; only the path carries meaning.
                        WearListenerService.sendMessage(getApplicationContext(), "weatherrequest", "");
                        break;
                    case "reinit":
                        String xml = intent.getStringExtra("xml");
                        // Wraps the "xml" extra together with this app's package name. If
                        // serialization fails, the error is printed and nothing is sent.
                        XmlConfigTransfer xmlConfigTransfer = new XmlConfigTransfer();
                        xmlConfigTransfer.setXml(xml);
                        xmlConfigTransfer.setPackageName(getPackageName());
                        try {
                            byte[] xmlBytes = MaintenanceService.convertToBytes(xmlConfigTransfer);
                            WearListenerService.sendMessage(getApplicationContext(), "reinit", xmlBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "batteryrequest":
                        // The raw EXTRA_LEVEL is sent as a decimal string without dividing by the
                        // scale, unlike BatteryService; level 80 sends "80", and a missing level
                        // sends "-1".
                        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        if (batteryStatus != null) {
                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            WearListenerService.sendMessage(getApplicationContext(), "batteryrequest", String.valueOf(level));
                        }
                        break;
                    case "batteryresponse":
                        // Same reading as batteryrequest, differing only in the message path.
                        batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                        if (batteryStatus != null) {
                            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                            WearListenerService.sendMessage(getApplicationContext(), "batteryresponse", String.valueOf(level));
                        }
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
