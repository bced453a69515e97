// Stand-in for the Xianliao open SDK: base of every answer Xianliao sends back.
package org.xianliao.im.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int OK = 0;
        int ERR_CANCEL = -2;
    }
}
