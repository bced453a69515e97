// Stand-in for the Xianliao open SDK: image content, kept as PNG bytes.
package org.xianliao.im.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class SGImageObject implements SGMediaMessage.IMediaObject {
    public byte[] imageData;

    public SGImageObject() {
    }

    public SGImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
