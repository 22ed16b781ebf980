/*
 * Acts as the entry point for periodic checks. An "update" extra of "battery" runs only the
 * battery check. Starting without that extra runs every check: battery always, and a weather
 * request only when BatteryService.isWear is set. It also offers static Java serialization helpers
 * that SynchronizationService uses to send objects as bytes.
 */
package com.fenvalix.widgetcore.widgets.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class MaintenanceService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("update")) {
            String updateType = intent.getStringExtra("update");
            // Update values other than "battery" do nothing.
            switch (updateType) {
                case "battery":
                    checkBattery();
                    break;
            }
        } else {
            checks();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checks() {
        checkBattery();
        if (BatteryService.isWear) {
            checkWeather();
        }
    }

    private void checkBattery() {
        Intent batteryIntent = new Intent(this, BatteryService.class);
        // The "broadcast" extra makes BatteryService also forward its reading through
        // SynchronizationService.
        batteryIntent.putExtra("broadcast", true);
        startService(batteryIntent);
    }

    private void checkWeather() {
        Intent intent = new Intent(this, SynchronizationService.class);
        intent.putExtra("command", "weatherrequest");
        startService(intent);
    }

    /**
     * The object, and every object reachable from its fields, must implement Serializable, or
     * writeObject throws NotSerializableException. The streams are closed by try-with-resources.
     */
    public static byte[] convertToBytes(Object object) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutput out = new ObjectOutputStream(bos)) {
            out.writeObject(object);
            return bos.toByteArray();
        }
    }

    /**
     * Callers cast the result. ClassNotFoundException is thrown when the serialized class is not
     * on this side's classpath.
     */
    public static Object convertFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
             ObjectInput in = new ObjectInputStream(bis)) {
            return in.readObject();
        }
    }
}
