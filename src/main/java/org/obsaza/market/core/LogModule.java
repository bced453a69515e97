/*
 * Exposes one named call, "SendBuglyLog", which reads tag, content and level from a JSON argument
 * string and forwards them to AppBugly.buglyLog. getInstance builds one shared instance on first
 * use with double-checked locking.
 */
package org.obsaza.market.core;

import android.util.Log;

import org.obsaza.app.AppBugly;
import org.obsaza.common.utils.JSONUtils;
import org.obsaza.market.base.Method;
import org.obsaza.market.base.Module;

public class LogModule extends Module {
    private static final String TAG = LogModule.class.getSimpleName();
    private static LogModule logModule = null;

    public static LogModule getInstance() {
        if (logModule == null) {
            synchronized (LogModule.class) {
                if (logModule == null) {
                    logModule = new LogModule();
                }
            }
        }
        return logModule;
    }

    public LogModule() {
        super(TAG);
        this.Register("SendBuglyLog", new SendBuglyLog());

        Log.d(TAG, "init LogModule");
    }

    // SendBuglyLog
    public class SendBuglyLog implements Method {
        @Override
        public String Execute(String args, String callback) {
            // Missing keys fall back to tag "INFO", empty content and Log.INFO, so "{}" logs an
            // empty message at info level. The caller always gets an empty string back.
            AppBugly.buglyLog(
                    JSONUtils.getString(args, "tag", "INFO"),
                    JSONUtils.getString(args, "content", ""),
                    JSONUtils.getInt(args, "level", Log.INFO)
            );
            return "";
        }
    }
}
