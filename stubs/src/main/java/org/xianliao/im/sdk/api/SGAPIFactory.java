// Stand-in for the Xianliao open SDK: makes the API handle.
package org.xianliao.im.sdk.api;

import android.content.Context;

public class SGAPIFactory {
    public static ISGAPI createSGAPI(Context context, String appId) {
        return new SGApiStandIn(context, appId);
    }
}
