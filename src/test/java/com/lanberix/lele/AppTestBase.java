/*
 * Each test gets a new AppActivity, which Robolectric takes through its launch lifecycle after
 * static state that would leak between tests has been cleared. stopApp tears the activity down
 * unless a test has already destroyed it. lua polls the recorded calls to Lua, kept in
 * Cocos2dxLuaJavaBridge.calls as "id:argument" strings, and takes out the first one for a function
 * id.
 */
package com.lanberix.lele;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.obsaza.market.core.RecordTools;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts AppActivity as Android would, and reads what reached Lua through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity app;

    @Before
    public void startApp() throws Exception {
        // RecordTools keeps the first activity it is given; each test's app is a new one.
        Field recordTools = RecordTools.class.getDeclaredField("recordTools");
        recordTools.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a RecordTools for this
        // test's activity.
        recordTools.set(null, null);
        // Drops calls left over from an earlier test, so lua sees only this test's calls.
        Cocos2dxLuaJavaBridge.calls.clear();
        // setup runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        app = controller.get();
    }

    @After
    public void stopApp() {
        // Skips the teardown when a test has already destroyed the activity itself.
        if (!app.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the next unread call to Lua function id, running the main looper, and returns its argument. */
    protected static String lua(int id) throws InterruptedException {
        // The colon keeps id 5 from matching calls made to 50.
        String prefix = id + ":";
        // 400 rounds of a 50 ms looper idle plus a 25 ms real sleep give about 20 s of looper time
        // and 10 s of wall time before giving up.
        for (int i = 0; i < 400; i++) {
            // idleFor moves the main looper's clock forward and runs the messages that have become
            // due, delayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Locks the list because other threads may add calls while it is read.
            synchronized (Cocos2dxLuaJavaBridge.calls) {
                for (String call : Cocos2dxLuaJavaBridge.calls) {
                    if (call.startsWith(prefix)) {
                        // Removing the match and returning at once stops the for-each before it
                        // sees the change, and lets a second lua(id) wait for the next call.
                        Cocos2dxLuaJavaBridge.calls.remove(call);
                        return call.substring(prefix.length());
                    }
                }
            }
            // The real sleep gives background threads time to add their calls.
            Thread.sleep(25);
        }
        throw new AssertionError("Lua function " + id + " got no call; calls: " + Cocos2dxLuaJavaBridge.calls);
    }
}
