/*
 * Robolectric tests of AppActivity's life cycle. They cover what starting it sets up, what
 * pausing, stopping and destroying it take down, and how foreground and background changes reach
 * Lua functions registered through GameChannel. receivers() narrows the application's registered
 * receivers to the battery and network receivers. This keeps receivers registered by anything else
 * out of the list comparisons.
 */
package com.lanberix.lele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obsaza.app.AppBatteryReceiver;
import org.obsaza.app.AppNetworkReceiver;
import org.obsaza.market.export.GameChannel;
import org.robolectric.shadows.ShadowApplication;

public class LifecycleTest extends AppTestBase {

    /**
     * Lists each AppBatteryReceiver or AppNetworkReceiver as its simple class name plus the first
     * action of its filter, for example "AppBatteryReceiver " followed by ACTION_BATTERY_CHANGED.
     * Only action 0 is read, so a second action on a filter would not show.
     */
    private List<String> receivers() {
        List<String> found = new ArrayList<String>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof AppBatteryReceiver || receiver instanceof AppNetworkReceiver) {
                found.add(receiver.getClass().getSimpleName() + " " + wrapper.getIntentFilter().getAction(0));
            }
        }
        return found;
    }

    @Test
    public void startReadsTheIdsCreatesTheSdksAndRegistersTheReceivers() {
        // The three ids are read when the activity starts and are joined with spaces so that one
        // assert covers all of them.
        assertEquals("wx_app_id_placeholder qq_app_id_placeholder xl_app_id_placeholder",
                AppActivity.weixin_app_id + " " + AppActivity.qq_app_id + " " + AppActivity.xianliao_app_id);
        assertTrue(AppActivity.wx_api != null && AppActivity.qq_api != null && AppActivity.xl_api != null);
        // Start must register exactly these two receivers, in this order.
        assertEquals(List.of("AppBatteryReceiver " + Intent.ACTION_BATTERY_CHANGED,
                "AppNetworkReceiver " + ConnectivityManager.CONNECTIVITY_ACTION), receivers());
        // After destroy, both receivers must be unregistered, so the list comes back empty.
        controller.pause().stop().destroy();
        assertEquals(List.of(), receivers());
    }

    @Test
    public void foregroundAndBackgroundReachTheRegisteredLuaFunctions() throws Exception {
        GameChannel.registerLuaFunciton("enterForeground", 21);
        GameChannel.registerLuaFunciton("enterBackground", 22);
        // Stopping must reach id 22 with "onStop", and the restart-to-resume path must reach id 21
        // with "onResume".
        controller.pause().stop();
        assertEquals("onStop", lua(22));
        controller.restart().start().resume();
        assertEquals("onResume", lua(21));
        // The call must show up in Cocos2dxLuaJavaBridge.calls as "onInvite:8801". The 300 ms
        // sleep allows for it reaching the bridge after callLuaGlobalFunction returns.
        GameChannel.getInstance().callLuaGlobalFunction("onInvite", "8801");
        Thread.sleep(300);
        assertTrue(org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.contains("onInvite:8801"));
    }

    @Test
    public void screenOrientationChangesOnlyForANewKnownType() {
        // Type 2 changes the orientation once, and asking for 2 again returns false. Type 1
        // changes it back, and type 3 returns false.
        assertTrue(app.changeScreenOrientation(2));
        assertFalse(app.changeScreenOrientation(2));
        assertTrue(app.changeScreenOrientation(1));
        assertFalse(app.changeScreenOrientation(3));
    }
}
