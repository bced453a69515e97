/*
 * On every broadcast it receives, it works out the current net type from the active network and
 * calls the Lua function registered under LUA_FUNCTION_NETWORK_CHANGED with that type. getNetType
 * is public, so the same mapping can be read without a broadcast.
 */
package org.obsaza.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.obsaza.constants.Constant;
import org.obsaza.market.export.GameChannel;

/**
 * Tells Lua the net type ("0" none, "1" Wi-Fi, "2" mobile, "3" other) on each connectivity change.
 */
public class AppNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GameChannel.getInstance().callRegisterLuaFunction(Constant.LUA_FUNCTION_NETWORK_CHANGED, getNetType(context));
    }

    public String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the currently active network, not any network named in the broadcast.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return Constant.NETTYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return Constant.NETTYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return Constant.NETTYPE_MOBILE;
            // Ethernet, Bluetooth, VPN and every other type are all reported as other.
            default:
                return Constant.NETTYPE_OTHER;
        }
    }
}
