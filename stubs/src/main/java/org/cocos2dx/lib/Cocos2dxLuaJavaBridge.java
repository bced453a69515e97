// Stand-in for the Cocos2d-x Lua bridge: logs and records each call instead of running Lua.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Lua";

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static int callLuaFunctionWithString(int functionId, String arg) {
        return record(functionId + ":" + arg);
    }

    public static int callLuaGlobalFunctionWithString(String name, String arg) {
        return record(name + ":" + arg);
    }

    public static int releaseLuaFunction(int functionId) {
        return record("release:" + functionId);
    }

    private static int record(String call) {
        Log.d(TAG, call);
        calls.add(call);
        // Always 0 here, whereas Cocos2d-x returns the called Lua function's result.
        return 0;
    }
}
