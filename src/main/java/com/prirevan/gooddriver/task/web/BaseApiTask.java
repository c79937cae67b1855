package com.prirevan.gooddriver.task.web;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A request to a map web API (AMap, Baidu) by full URL. The reply is the API's own JSON, returned
 * by get() as it is; no user token is sent. With the setting gooddriver.server.url, the two APIs'
 * hosts (and the vehicle logos' host, for ImageLoadTask) are replaced by that server's amap/,
 * baidu/ and files/brand/ paths.
 */
public abstract class BaseApiTask extends AbsWebTask {

    private static final String AMAP_ROOT = "https://restapi.amap.com/";
    private static final String BAIDU_ROOT = "http://api.map.baidu.com/";
    private static final String BRAND_ROOT = "http://d.example/";
    private static final String SERVER = System.getProperty("gooddriver.server.url");

    public BaseApiTask(String url) {
        super(redirect(url));
    }

    public static String redirect(String url) {
        if (SERVER == null || url == null) return url;
        String root = SERVER.endsWith("/") ? SERVER : SERVER + "/";
        // its HTTP server (the JDK's) refuses a bare "|", which the map APIs' point lists use
        if (url.startsWith(AMAP_ROOT)) return root + "amap/" + url.substring(AMAP_ROOT.length()).replace("|", "%7C");
        if (url.startsWith(BAIDU_ROOT)) return root + "baidu/" + url.substring(BAIDU_ROOT.length()).replace("|", "%7C");
        if (url.startsWith(BRAND_ROOT)) return root + "files/brand/" + url.substring(BRAND_ROOT.length());
        return url;
    }

    public static String getAmapApiKey() {
        return "YOUR_AMAP_WEB_API_KEY";
    }

    public static String getBaiduApiKey() {
        return "YOUR_BAIDU_WEB_API_KEY";
    }

    /**
     * AMap answers status "1" on success.
     */
    public static boolean isAmapResultOK(JSONObject json) {
        return json != null && "1".equals(json.optString("status"));
    }

    @Override
    protected boolean requestToken() {
        return false;
    }

    protected String get() throws IOException {
        return request("GET", getUrl(), null, null);
    }

    /**
     * Another URL of the same APIs, as get().
     */
    protected String get(String url) throws IOException {
        return request("GET", redirect(url), null, null);
    }
}
