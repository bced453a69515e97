// Stand-in for the Xianliao open SDK: share request and its answer.
package org.xianliao.im.sdk.modelmsg;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

public class SendMessageToSG {
    public static class Req extends BaseReq {
        public int scene;
        public SGMediaMessage mediaMessage;
    }

    public static class Resp extends BaseResp {
    }
}
