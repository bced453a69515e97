// Stand-in for the Xianliao open SDK: records requests and turns Xianliao's answer intents into Resp objects.
package org.xianliao.im.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;
import org.xianliao.im.sdk.modelmsg.SendMessageToSG;

public class SGApiStandIn implements ISGAPI {
    private static final String TAG = "SGApiStandIn";

    public final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());
    private final Context context;
    private final String appId;

    public SGApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isSGAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("org.xianliao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Log.d(TAG, "sendReq " + req.getClass().getName() + " appId=" + appId);
        sent.add(req);
        // Always true without starting Xianliao, whereas the real SDK hands the request to the
        // Xianliao app.
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, ISGAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        String type = intent.getStringExtra("type");
        BaseResp resp;
        if ("auth".equals(type)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("code");
            resp = auth;
        } else if ("message".equals(type)) {
            resp = new SendMessageToSG.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra("errCode", 0);
        handler.onResp(resp);
        return true;
    }
}
