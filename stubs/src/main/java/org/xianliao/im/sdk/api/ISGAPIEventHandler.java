// Stand-in for the Xianliao open SDK: receiver of Xianliao's requests and answers.
package org.xianliao.im.sdk.api;

import org.xianliao.im.sdk.modelbase.BaseReq;
import org.xianliao.im.sdk.modelbase.BaseResp;

public interface ISGAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
