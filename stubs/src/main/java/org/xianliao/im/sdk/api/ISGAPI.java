// Stand-in for the Xianliao open SDK: the API handle the app talks to.
package org.xianliao.im.sdk.api;

import android.content.Intent;

import org.xianliao.im.sdk.modelbase.BaseReq;

public interface ISGAPI {
    boolean isSGAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, ISGAPIEventHandler handler);
}
