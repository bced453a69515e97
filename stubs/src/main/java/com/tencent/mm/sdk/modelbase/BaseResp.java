// Stand-in for the WeChat open SDK: base of every answer WeChat sends back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /**
     * Only two codes exist here. The WeChat SDK's ErrCode also defines others, such as
     * ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
