// Stand-in for the Tencent TBS (X5) SDK: no X5 kernel here, so pages fall back to the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    /**
     * Both callbacks run at once, and the view step always reports false. The TBS SDK calls back
     * later, after its kernel has loaded.
     */
    public static void initX5Environment(Context context, PreInitCallback cb) {
        if (cb == null) {
            return;
        }
        cb.onCoreInitFinished();
        cb.onViewInitFinished(false);
    }
}
