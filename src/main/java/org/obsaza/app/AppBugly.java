/*
 * initBuglyAddProcessName finds the current process's name through ActivityManager, lets Bugly
 * upload only from the process named after the package, and then starts crash reporting. buglyLog
 * sends a line to BuglyLog at the matching level.
 */
package org.obsaza.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * Crash reporting through Bugly. The app id is read by Bugly from the manifest's BUGLY_APPID.
 */
public class AppBugly {

    /**
     * Starts crash reporting; only the app's main process (named after the package) uploads.
     */
    public static void initBuglyAddProcessName(Context context) {
        String processName = getProcessName(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // When the name cannot be found, null counts as the main process, so reports still upload;
        // a process named "<package>:push" uploads nothing.
        strategy.setUploadProcess(processName == null || processName.equals(context.getPackageName()));
        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * Matches this process's pid against the running processes; gives null when the service, the
     * list or a match is missing.
     */
    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * level is one of android.util.Log's constants; an unknown level is written as INFO.
     */
    public static void buglyLog(String tag, String content, int level) {
        // Only VERBOSE, DEBUG, WARN and ERROR are mapped; INFO, ASSERT and any other number fall
        // to the default.
        switch (level) {
            case Log.VERBOSE:
                BuglyLog.v(tag, content);
                break;
            case Log.DEBUG:
                BuglyLog.d(tag, content);
                break;
            case Log.WARN:
                BuglyLog.w(tag, content);
                break;
            case Log.ERROR:
                BuglyLog.e(tag, content);
                break;
            default:
                BuglyLog.i(tag, content);
                break;
        }
    }
}
