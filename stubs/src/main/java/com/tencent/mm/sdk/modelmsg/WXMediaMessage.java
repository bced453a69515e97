// Stand-in for the WeChat open SDK: the message carried by a share request.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    /**
     * There is no setThumbImage, unlike the WeChat SDK, so thumbData must be filled directly.
     */
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
