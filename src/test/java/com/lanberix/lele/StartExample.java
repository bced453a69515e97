/*
 * Drives AppActivity from its first resume through one trip to the background and back, then
 * prints what happened in order. The Lua ids are registered only after the first resume, so only
 * the later stop and the later resume can reach ids 2 and 1. Nothing is asserted, so the test
 * fails only if a step throws.
 */
package com.lanberix.lele;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsaza.market.export.GameChannel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and builds AppActivity from its launch intent; this class
 * plays Lua's part. It prints the app's log and what the engine stand-in passed to Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        GameChannel.registerLuaFunciton("enterForeground", 1);
        GameChannel.registerLuaFunciton("enterBackground", 2);
        app.pause().stop().restart().start().resume();
        // The half-second sleep gives calls that reach the bridge after the lifecycle methods
        // return time to appear in calls before they are printed.
        Thread.sleep(500);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        for (String call : Cocos2dxLuaJavaBridge.calls) {
            System.out.println("to Lua " + call);
        }
    }
}
