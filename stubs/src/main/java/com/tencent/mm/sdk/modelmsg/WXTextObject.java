// Stand-in for the WeChat open SDK: text content.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    /**
     * There is no constructor taking the text, which the WeChat SDK's class has.
     */
    public String text;
}
