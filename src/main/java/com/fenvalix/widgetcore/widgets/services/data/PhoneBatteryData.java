/*
 * Holds the phone battery level in one static field, written by MaintenanceUtil.
 */
package com.fenvalix.widgetcore.widgets.services.data;

import java.io.Serializable;

public class PhoneBatteryData implements Serializable {
    public static float batteryLevel;
}
