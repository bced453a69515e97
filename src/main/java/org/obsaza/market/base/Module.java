/*
 * A named MapHelper of Methods plus the activity they act on. ChannelExport sets the activity and
 * forwards the lifecycle calls; the empty bodies here let a subclass override only the calls it
 * needs.
 */
package org.obsaza.market.base;

import android.app.Activity;

/**
 * A channel module: its Methods registered by name, and the activity it serves.
 */
public class Module extends MapHelper<String, Method> {
    private final String name;
    /**
     * Null until setActivity, so a Method run before that sees no activity.
     */
    protected Activity activity = null;

    public Module(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy() {
    }
}
