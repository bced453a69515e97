/*
 * Has AppActivity.wx_api hand the WeChat intent to this handler, then finishes, both on create and
 * on a new intent. onResp maps the error code to a login status. notifyAnswer formats that status
 * with ShareToQQ.getShareResult and sends it to GameChannel's login or share callback.
 * SGEntryActivity reuses notifyAnswer, and WXPayEntryActivity overrides onResp while keeping this
 * intent handling.
 */
package com.lanberix.lele.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanberix.lele.AppActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.obsaza.constants.Constant;
import org.obsaza.market.export.GameChannel;
import org.obsaza.market.export.ShareToQQ;
import org.obsaza.market.export.ShareToWX;

/**
 * WeChat starts this activity with its answer to a login or share request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.wx_api.handleIntent(getIntent(), this);
        // Finishes right after handling, so this activity never stays on screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        AppActivity.wx_api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * A successful login goes on to fetch the user's token with its code; any other answer tells
     * Lua its status.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK and ERR_USER_CANCEL get their own status; every other code is a failure.
        int status = resp.errCode == BaseResp.ErrCode.ERR_OK ? Constant.LOGIN_SUCCEED
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? Constant.LOGIN_CANCEL : Constant.LOGIN_FAILURE;
        // Only a successful SendAuth response takes the code path; its result is not sent from
        // here.
        if (resp instanceof SendAuth.Resp && status == Constant.LOGIN_SUCCEED) {
            ShareToWX.getOpenId(((SendAuth.Resp) resp).code);
        } else {
            notifyAnswer(resp instanceof SendAuth.Resp, status);
        }
    }

    /**
     * Sends {"status":n} to the login or the share callback; login and share results share their
     * values (1 success, -1 cancel, 0 failure).
     */
    public static void notifyAnswer(boolean login, int status) {
        // The status is formatted once, in the same way for either callback.
        String result = ShareToQQ.getShareResult(status);
        if (login) {
            GameChannel.getInstance().notifyResponseLogin(result);
        } else {
            GameChannel.getInstance().notifyResponseShare(result);
        }
    }
}
