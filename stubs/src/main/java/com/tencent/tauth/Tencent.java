// Stand-in for the Tencent QQ SDK: keeps one pending request and answers it from onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static String pendingAction;
    public static Bundle pendingParams;
    private static IUiListener pendingListener;

    /**
     * The app id and the context are ignored.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        setPending("login", null, listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        setPending("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        setPending("shareToQzone", params, listener);
    }

    public void logout(Context context) {
        setPending(null, null, null);
    }

    /**
     * The requestCode and the listener passed here are ignored. The answer goes to the listener
     * stored by the last login or share, whereas the QQ SDK answers the listener given in this
     * call. Only one request can be pending at a time.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener pending;
        synchronized (Tencent.class) {
            pending = pendingListener;
            if (pending == null) {
                return false;
            }
            pendingAction = null;
            pendingParams = null;
            pendingListener = null;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            pending.onCancel();
        } else if (data != null && data.getExtras() != null && data.getExtras().get("error") instanceof Integer) {
            pending.onError(new UiError(data.getIntExtra("error", 0),
                    data.getStringExtra("message"), data.getStringExtra("detail")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null) {
            JSONObject response;
            try {
                response = new JSONObject(data.getStringExtra("response"));
            } catch (JSONException e) {
                pending.onError(new UiError(-4, e.getMessage(), null));
                return true;
            }
            pending.onComplete(response);
        }
        return true;
    }

    private static synchronized void setPending(String action, Bundle params, IUiListener listener) {
        pendingAction = action;
        pendingParams = params;
        pendingListener = listener;
    }
}
