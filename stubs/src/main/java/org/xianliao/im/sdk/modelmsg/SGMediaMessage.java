// Stand-in for the Xianliao open SDK: the message carried by a share request.
package org.xianliao.im.sdk.modelmsg;

public class SGMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
