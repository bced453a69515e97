/*
 * Turns the level and scale extras of each battery broadcast into a percentage and keeps it for
 * getBatteryLevel, which gives 0 until the first broadcast.
 */
package org.obsaza.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level in percent from each ACTION_BATTERY_CHANGED broadcast.
 */
public class AppBatteryReceiver extends BroadcastReceiver {
    private int batteryLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A zero or negative scale leaves the old value in place instead of dividing by it.
        if (scale > 0) {
            // Integer division rounds down: level 57 of scale 60 gives 5700 / 60 = 95.
            batteryLevel = level * 100 / scale;
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
