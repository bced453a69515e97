// Stand-in for the WeChat open SDK: web page content.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    /**
     * There is no constructor taking the URL, which the WeChat SDK's class has.
     */
    public String webpageUrl;
}
