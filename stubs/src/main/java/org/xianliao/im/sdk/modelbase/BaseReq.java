// Stand-in for the Xianliao open SDK: base of every request sent to Xianliao.
package org.xianliao.im.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
