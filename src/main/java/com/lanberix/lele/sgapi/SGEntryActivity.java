/*
 * Lets AppActivity.xl_api hand the incoming intent to this handler and then finishes at once, both
 * when first created and when reused with a new intent. onResp turns the response's error code
 * into a login status. A successful login response goes on to ShareToXL.getOpenId with its code,
 * and every other answer, login or share, goes to WXEntryActivity.notifyAnswer.
 */
package com.lanberix.lele.sgapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanberix.lele.AppActivity;
import com.lanberix.lele.wxapi.WXEntryActivity;

import org.obsaza.constants.Constant;
import org.obsaza.market.export.ShareToXL;
import org.xianliao.im.sdk.api.ISGAPIEventHandler;
import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;
import org.xianliao.im.sdk.modelmsg.SendAuth;

/**
 * Xianliao starts this activity with its answer to a login or share request.
 */
public class SGEntryActivity extends Activity implements ISGAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.xl_api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        AppActivity.xl_api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code other than OK or cancel counts as a failure.
        int status = resp.errCode == BaseResp.ErrCode.OK ? Constant.LOGIN_SUCCEED
                : resp.errCode == BaseResp.ErrCode.ERR_CANCEL ? Constant.LOGIN_CANCEL : Constant.LOGIN_FAILURE;
        if (resp instanceof SendAuth.Resp && status == Constant.LOGIN_SUCCEED) {
            ShareToXL.getOpenId(((SendAuth.Resp) resp).code);
        } else {
            // A share answer of any status, or a failed or cancelled login, ends here; only a
            // SendAuth response picks the login callback.
            WXEntryActivity.notifyAnswer(resp instanceof SendAuth.Resp, status);
        }
    }
}
