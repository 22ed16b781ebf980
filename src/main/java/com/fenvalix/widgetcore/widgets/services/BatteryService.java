/*
 * Reads the device battery percentage on every start command and stores it in a static holder:
 * WearBatteryData when isWear is set, PhoneBatteryData otherwise. When started with no intent or
 * with a "broadcast" extra, it also starts SynchronizationService with "batteryrequest" so the
 * level is sent on.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;

public class BatteryService extends Service {
    private static final String LOG_TAG = "myLogs";
    /**
     * Process-wide switch that decides which holder receives the level; MaintenanceService also
     * reads it to decide whether to request weather.
     */
    public static boolean isWear = false;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG, "battery update bind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "battery update request");
        if (isWear) {
            WearBatteryData.batteryLevel = getBatteryLevel();
        } else {
            PhoneBatteryData.batteryLevel = getBatteryLevel();
        }
        // A null intent also triggers the sync, as does the "broadcast" extra that
        // MaintenanceService adds.
        if (intent == null || intent.hasExtra("broadcast")) {
            Intent synchWithPhone = new Intent(this, SynchronizationService.class);
            synchWithPhone.putExtra("command", "batteryrequest");
            startService(synchWithPhone);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private float getBatteryLevel() {
        // Registering a null receiver only returns the sticky ACTION_BATTERY_CHANGED intent and
        // registers nothing.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when level or scale is unavailable
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // Level 45 with scale 100 gives 45.0, and level 3 with scale 4 gives 75.0.
        return ((float) level / (float) scale) * 100.0f;
    }
}
