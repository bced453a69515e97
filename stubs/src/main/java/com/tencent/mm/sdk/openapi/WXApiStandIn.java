// Stand-in for the WeChat open SDK: records requests and turns WeChat's answer intents into Resp objects.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApiStandIn";

    public final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<>());
    private final Context context;
    private String appId;

    public WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Log.d(TAG, "sendReq " + req.getClass().getName() + " appId=" + appId);
        sent.add(req);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        // Answers are built from the extras type, code and errCode rather than WeChat's own intent
        // data. An unknown type returns false without calling the handler.
        String type = intent.getStringExtra("type");
        BaseResp resp;
        if ("auth".equals(type)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("code");
            resp = auth;
        } else if ("message".equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else if ("pay".equals(type)) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra("errCode", 0);
        handler.onResp(resp);
        return true;
    }
}
