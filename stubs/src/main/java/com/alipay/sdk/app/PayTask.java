// Stand-in for the Alipay SDK: no billing service here, so every payment answers unpaid (6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String[] nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * The order is never sent anywhere. Without setNextResult every call answers 6001, whereas the
     * Alipay SDK runs its own payment flow.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String[] next = takeNextResult();
        Map<String, String> result = new HashMap<>();
        if (next != null) {
            result.put("resultStatus", next[0]);
            result.put("result", next[1]);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "no billing service is available in this build");
        }
        return result;
    }

    // For a test's own use: the next payV2 call only answers with this status and result.
    public static synchronized void setNextResult(String resultStatus, String result) {
        nextResult = new String[] {resultStatus, result};
    }

    private static synchronized String[] takeNextResult() {
        String[] next = nextResult;
        nextResult = null;
        return next;
    }
}
