/*
 * getByteFromCompress compresses the bitmap to JPEG over and over, each time at a lower quality,
 * and optionally recycles the bitmap when it is done.
 */
package org.obsaza.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * The bitmap as JPEG bytes, the quality lowered step by step until they fit in maxBytes (or
     * the lowest quality is reached). The bitmap is recycled when recycle is true.
     */
    public static byte[] getByteFromCompress(Bitmap bitmap, int maxBytes, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, ... 10, so there are at most ten compressions; if quality 10 is
        // still over maxBytes, those oversized bytes are returned.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // reset drops the previous attempt, so only the last compression is kept.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            // Recycling happens after compressing, so the caller must not use the bitmap again
            // when recycle is true.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
