/*
 * httpGet opens one connection per call with 10-second connect and read timeouts. It reads the
 * whole body into memory and returns it with the status as an HttpResponse. The connection is
 * always disconnected in finally, whether the call succeeds or throws.
 */
package org.obsaza.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obsaza.common.entity.HttpResponse;

public class HttpUtils {
    private static final int TIMEOUT_MS = 10000;

    /**
     * A GET of url: the status code and the body (the error body for an error status), or null
     * when the request fails.
     */
    public static HttpResponse httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // A status of 400 or more keeps its body in the error stream, and getInputStream would
            // throw for it.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getErrorStream can be null, for example when there is no body; that gives an empty
            // body string.
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // The bytes are decoded as UTF-8, whatever charset the server names.
            return new HttpResponse(code, out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
