/*
 * Robolectric tests of what GameChannel reports about the device and of how AppActivity handles
 * the record permission. Each test shapes Android state through shadows: connectivity, Wi-Fi,
 * telephony, clipboard, broadcasts and permission results. It then reads the answer back through
 * GameChannel or through the activity that AppTestBase keeps in app. setNetwork is the shared step
 * that switches the active network before a net query, so each case in the net test depends on the
 * one set just before it.
 */
package com.lanberix.lele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.obsaza.market.export.GameChannel;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends AppTestBase {

    /**
     * Sets the network that ConnectivityManager reports as active. A non-null type becomes a
     * connected NetworkInfo of that type, and null means there is no active network at all, which
     * the "none" case below needs.
     */
    private void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void batteryLevelComesFromTheBroadcastInPercent() {
        // Level 30 on a scale of 200 is 30 * 100 / 200 = 15 percent, so the assert shows the level
        // is scaled to percent rather than passed through.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Idling the main looper lets the queued broadcast reach its receiver before
        // getBatteryLevel reads the value.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(15, GameChannel.getBatteryLevel());
    }

    @Test
    public void netTypeAndLevelForWifiMobileAndNone() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // With Wi-Fi active, RSSI -65 must give level 3 in getNetLevel's JSON. The type field
        // there is 1, and getNetType answers "1".
        shadowOf(wifi).setRssi(-65);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("1", GameChannel.getNetType());
        assertEquals("{\"type\":1,\"level\":3}", GameChannel.getNetLevel());

        // The anonymous SignalStrength fixes getLevel at 2, so the mobile case's level can only
        // come from it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength() {
            @Override
            public int getLevel() {
                return 2;
            }
        });
        // With mobile active, getNetType answers "2" but getNetLevel's type field is 0, the same
        // as with no network. The two methods therefore do not share one numbering.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("2", GameChannel.getNetType());
        assertEquals("{\"type\":0,\"level\":2}", GameChannel.getNetLevel());

        // No active network must give "0" and level 0, even though the Wi-Fi info and the signal
        // strength set above are still in place.
        setNetwork(null);
        assertEquals("0", GameChannel.getNetType());
        assertEquals("{\"type\":0,\"level\":0}", GameChannel.getNetLevel());
    }

    @Test
    public void connectivityBroadcastTellsLuaTheNetType() throws Exception {
        // The function is registered as networkChanged with id 31. After the connectivity
        // broadcast, lua(31) must give the same "2" that getNetType gives for mobile.
        GameChannel.registerLuaFunciton("networkChanged", 31);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("2", lua(31));
    }

    @Test
    public void clipStringFollowsTheClipboard() {
        // An empty clipboard reads as an empty string, not as null.
        assertEquals("", app.getClipString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("room", "invite 123456"));
        assertEquals("invite 123456", app.getClipString());
    }

    @Test
    public void refusedRecordPermissionShowsTheSettingsDialog() {
        // The voice request with callback 41 must ask for a permission with request code 1. That
        // is the code the result below answers.
        GameChannel.requestChannel("RecordModule", "voice", "CancelRecord", "{}", 41);
        assertEquals(1, shadowOf(app).getLastRequestedPermission().requestCode);
        // Denying RECORD_AUDIO must raise an AlertDialog with this message. Its positive button
        // opens the app's details page in system settings.
        app.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("使用语音功能需要访问录音的权限", shadowOf(dialog).getMessage().toString());
        // Activities started earlier are cleared, so the next started activity is the one the
        // button launches.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work may be posted to the main looper, so the looper is idled before the
        // started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is "package:" followed by the app's own package name.
        assertEquals("package:com.lanberix.lele", settings.getDataString());
    }

    @Test
    public void grantedRecordPermissionCallsTheSuccessMethod() {
        // The same request with callback 42 is granted this time. That must raise no dialog and
        // must log requestAudioSuccess under the tag obsaza.
        GameChannel.requestChannel("RecordModule", "voice", "CancelRecord", "{}", 42);
        app.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("obsaza").stream().anyMatch(l -> l.msg.equals("requestAudioSuccess")));
    }
}
