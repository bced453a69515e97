/*
 * Stores SignalStrength.getLevel from each signal change, so getSignalLevel gives the latest
 * level, or none/unknown before the first callback.
 */
package org.obsaza.app;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import org.obsaza.constants.Constant;

/**
 * Keeps the phone's signal level, from NETLEVEL_STRENGTH_NONE_OR_UNKNOWN (0) to NETLEVEL_STRENGTH_GREAT (4).
 */
public class AppPhoneStateListener extends PhoneStateListener {
    private int signalLevel = Constant.NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // getLevel already gives the 0 to 4 bucket, so no conversion is needed.
        signalLevel = signalStrength.getLevel();
    }

    public int getSignalLevel() {
        return signalLevel;
    }
}
