/*
 * Two static helpers that each take the calling activity: one opens the system settings screen for
 * this package, and the other reads the SIM operator name from TelephonyManager.
 */
package org.obsaza.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class CommonUtils {

    /**
     * Opens the system's app details screen of this app, where the user can grant permissions.
     */
    public static void openAppDetailsSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from this app's package name picks which app's details screen
        // opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * The SIM operator's name as the phone reports it, "" when there is none.
     */
    public static String getISP(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        // "" also comes back when there is no telephony service, so callers need not check for
        // null.
        return name == null ? "" : name;
    }
}
