// Stand-in for the Xianliao open SDK: game room invitation content.
package org.xianliao.im.sdk.modelmsg;

public class SGGameObject implements SGMediaMessage.IMediaObject {
    public String roomId;
    public String roomToken;
    public byte[] imageData;
}
