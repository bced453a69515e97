/*
 * Keeps WXEntryActivity's intent handling and replaces only onResp, reporting each pay answer to
 * GameChannel.notifyResponsePay.
 */
package com.lanberix.lele.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;
import org.obsaza.constants.Constant;
import org.obsaza.market.export.GameChannel;

/**
 * WeChat starts this activity with its answer to a pay request; Lua gets
 * {"status":1|0,"payChannel":1}.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        JSONObject data = new JSONObject();
        try {
            // Only ERR_OK gives 1; a cancel and every error both give 0, so Lua gets the same
            // status for a cancelled payment and a failed one.
            data.put("status", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
            data.put("payChannel", Constant.PAY_CHANNEL_WEIXIN);
            GameChannel.getInstance().notifyResponsePay(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
