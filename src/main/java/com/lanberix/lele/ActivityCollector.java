/*
 * A static registry of live activities: an activity adds itself when created and removes itself
 * when destroyed, and finishConfirmAct finishes every kept activity of one exact class.
 */
package com.lanberix.lele;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, so that one kind can be closed from anywhere.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept activity of the given class.
     */
    public static void finishConfirmAct(Class<? extends Activity> cls) {
        // Loops over a copy so the kept list can change through removeActivity without breaking
        // the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Compares the exact class, so subclasses are not matched, and skips activities that
            // are already closing.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
