// Stand-in for the Xianliao open SDK: text content.
package org.xianliao.im.sdk.modelmsg;

public class SGTextObject implements SGMediaMessage.IMediaObject {
    public String text;
}
