/*
 * Holds the wear battery level in one static field, written by MaintenanceUtil.
 */
package com.fenvalix.widgetcore.widgets.services.data;

import java.io.Serializable;

public class WearBatteryData implements Serializable {
    public static float batteryLevel;
}
