/*
 * Keeps one battery-change receiver registered: each call replaces the receiver held in the static
 * field. On every battery broadcast, the receiver stores the level in the wear or phone holder,
 * chosen by BatteryService.isWear, and then starts MaintenanceService with update set to battery.
 */
package com.fenvalix.widgetcore.widgets.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvalix.widgetcore.widgets.services.BatteryService;
import com.fenvalix.widgetcore.widgets.services.MaintenanceService;
import com.fenvalix.widgetcore.widgets.services.data.PhoneBatteryData;
import com.fenvalix.widgetcore.widgets.services.data.WearBatteryData;

public class MaintenanceUtil {

    private static BroadcastReceiver receiver;

    public  void registerBatteryUpdater(final Context context){

        // Removing the earlier receiver first keeps repeated calls from stacking receivers that
        // would each start the service.
        if(receiver != null){
            context.unregisterReceiver(receiver);
        }

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BroadcastReceiver mBatteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The raw level is stored as is, so a broadcast without the extra stores -1.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (BatteryService.isWear)
                    WearBatteryData.batteryLevel = rawlevel;
                else
                    PhoneBatteryData.batteryLevel = rawlevel;

                Intent updateIntent = new Intent(context,  MaintenanceService.class);
                updateIntent.putExtra("update", "battery");
                context.startService(updateIntent);
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state on registration.
        context.registerReceiver(mBatteryLevelReceiver, batteryLevelFilter);
        receiver = mBatteryLevelReceiver;
    }
}
