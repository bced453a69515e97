/*
 * A lazily created singleton. start fills it with the four channel modules, keyed by their names
 * and each given the activity. The lifecycle methods pass resume, pause and destroy on to every
 * module. requestChannel finds a module by name, then its Method by name, and returns what that
 * Method executes. The map starts empty, so requestChannel finds nothing until start has run.
 */
package org.obsaza.market.export;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.obsaza.market.base.MapHelper;
import org.obsaza.market.base.Method;
import org.obsaza.market.base.Module;
import org.obsaza.market.core.LogModule;
import org.obsaza.market.core.MarketModule;
import org.obsaza.market.core.PingModule;
import org.obsaza.market.core.RecordModule;

/**
 * Holds the channel modules by name and runs their Methods for GameChannel.requestChannel.
 */
public class ChannelExport {
    private static final String TAG = ChannelExport.class.getSimpleName();
    private static ChannelExport channelExport = null;

    private MapHelper<String, Module> modules = new MapHelper<String, Module>();

    public static ChannelExport getInstance() {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (channelExport == null) {
            synchronized (ChannelExport.class) {
                if (channelExport == null) {
                    channelExport = new ChannelExport();
                }
            }
        }
        return channelExport;
    }

    public void start(Activity activity, Handler handler) {
        // Each start builds a new map, replacing modules from an earlier start; LogModule and
        // PingModule come from their own getInstance, so the same objects may be registered again
        // with the new activity.
        modules = new MapHelper<String, Module>();
        Module[] all = {LogModule.getInstance(), new MarketModule(), PingModule.getInstance(), new RecordModule()};
        for (Module module : all) {
            module.setActivity(activity);
            // Modules are keyed by getName, so callers must pass names such as "RecordModule" or
            // "PingModule".
            modules.Register(module.getName(), module);
        }
    }

    public void onResume(Activity activity) {
        for (String key : modules.keySet()) {
            modules.Find(key).onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (String key : modules.keySet()) {
            modules.Find(key).onPause(activity);
        }
    }

    public void onDestroy() {
        for (String key : modules.keySet()) {
            modules.Find(key).onDestroy();
        }
    }

    /**
     * Runs the module's Method with methodArgs; keyArgs is the callback key that comes back to Lua
     * as fun_key. An unknown module or method gives "".
     */
    public String requestChannel(String key, String keyArgs, String methodName, String methodArgs) {
        Module module = modules.Find(key);
        // A missing module and a missing method both end in the same empty answer.
        Method method = module == null ? null : module.Find(methodName);
        if (method == null) {
            Log.e(TAG, "no channel method " + key + "." + methodName);
            return "";
        }
        // The argument order changes here: Execute takes the method arguments first and the
        // callback key second.
        return method.Execute(methodArgs, keyArgs);
    }
}
