// Stand-in for the Xianliao open SDK: login request and its answer.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
