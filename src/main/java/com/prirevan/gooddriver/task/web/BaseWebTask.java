package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A request to the app server: the path is joined to a service root, and every reply is the
 * envelope read by AbsWebResponseResult.unwrap, whose payload text the helpers return.
 */
public abstract class BaseWebTask extends AbsWebTask {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String BOUNDARY = "----GooddriverFormBoundary";

    public BaseWebTask(String path) {
        this(TaskConfig.CSP_WEB_ROOT_URL, path);
    }

    BaseWebTask(String root, String path) {
        super(join(root, path));
    }

    private static String join(String root, String path) {
        if (path == null) path = "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (path.startsWith("/")) path = path.substring(1);
        return root.endsWith("/") ? root + path : root + "/" + path;
    }

    /**
     * Makes a path that the server returned (an avatar, a map image) an absolute URL.
     */
    public static String formatUrl(String path) {
        if (path == null) return null;
        return join(TaskConfig.CSP_WEB_ROOT_URL, path);
    }

    protected String getData() throws IOException, WebResponseException {
        return getData(getUrl());
    }

    protected String getData(String url) throws IOException, WebResponseException {
        return AbsWebResponseResult.unwrap(request("GET", url, null, null));
    }

    protected String postData(String json) throws IOException, WebResponseException {
        return AbsWebResponseResult.unwrap(request("POST", getUrl(), json == null ? new byte[0] : json.getBytes("UTF-8"), JSON));
    }

    /**
     * Posts a JSON body to the task's URL, as postData.
     */
    protected String post(String json) throws IOException, WebResponseException {
        return postData(json);
    }

    /**
     * Posts one file as multipart form data, field "file".
     */
    protected String postFile(File file) throws IOException, WebResponseException {
        InputStream in = new FileInputStream(file);
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        return postMultipart("file", file.getName(), "application/octet-stream", bytes, null);
    }

    /**
     * Posts an image as multipart form data, field "image", with the given form fields.
     */
    protected String postImage(byte[] bytes, Map<String, String> params) throws IOException, WebResponseException {
        return postMultipart("image", "image.jpg", "image/jpeg", bytes, params);
    }

    private String postMultipart(String field, String fileName, String type, byte[] bytes, Map<String, String> params)
            throws IOException, WebResponseException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return AbsWebResponseResult.unwrap(request("POST", getUrl(), body.toByteArray(),
                "multipart/form-data; boundary=" + BOUNDARY));
    }
}
