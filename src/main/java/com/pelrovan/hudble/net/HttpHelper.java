/*
 * Sends one form-encoded POST and returns the response body as text, or null on any failure.
 * Parameters are URL-encoded in the given charset and joined as key=value pairs with '&'. The same
 * charset is used for the Content-Type header and to decode the reply.
 */
package com.pelrovan.hudble.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 设备接口的HTTP请求：参数以表单方式 POST，返回响应内容，失败返回 null
 */
class HttpHelper {

    /**
     * The limit, in milliseconds, both for connecting and for each read.
     */
    private static final int TIMEOUT = 10000;

    static String request(String url, Map<String, String> params, String charset) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // With null params the POST body is empty. The request is still sent.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // A null value is sent as an empty string, so {"a": null} becomes "a=".
                    body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
                }
            }
            byte[] data = body.toString().getBytes(charset);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200, including redirects and other 2xx codes, gives null
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads until end of stream, so the whole reply is held in memory before it is
            // decoded.
            while ((len = in.read(buf)) != -1) {
                result.write(buf, 0, len);
            }
            in.close();
            return result.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs on every path, so the connection is released after success, a
            // non-200 code or an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
