package com.prirevan.gooddriver.task.image;

import java.io.File;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to load and how to show it: the URL, the type (0 plain, 1 round avatar, 2 route map with
 * rounded corners), the target size (0 keeps the image's own), the placeholder, and where the
 * file is cached (getCachePath plus an optional sub-folder).
 */
public abstract class AbsImageParams {

    private final String url;
    private final int type;
    private final int width;
    private final int height;
    private String path = "";
    private int placeholder = 0;
    private boolean cache = true;
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public AbsImageParams(String url) {
        this(url, 0);
    }

    public AbsImageParams(String url, int type) {
        this(url, type, 0, 0);
    }

    public AbsImageParams(String url, int type, int width, int height) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /**
     * The folder that holds the cached files.
     */
    protected abstract String getCachePath();

    /**
     * The params of a bundled resource shown the same way (type and size) as the given params.
     */
    public static AbsImageParams fromResource(final AbsImageParams params, int resId) {
        AbsImageParams res = new AbsImageParams("res://" + resId, params.type, params.width, params.height) {
            @Override
            protected String getCachePath() {
                return params.getCachePath();
            }
        };
        res.setCache(false);
        return res;
    }

    /**
     * The URL to download: each added parameter's placeholder text is replaced by its value. The
     * values stay out of the cache key.
     */
    public String getRequestUrl() {
        String result = url;
        if (result == null) return null;
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            result = result.replace(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return result;
    }

    public AbsImageParams addUrlParams(String placeholderText, String value) {
        urlParams.put(placeholderText, value);
        return this;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public AbsImageParams setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * A sub-folder of the cache path, ending with a separator.
     */
    public AbsImageParams setPath(String path) {
        this.path = path == null ? "" : path;
        return this;
    }

    /**
     * Whether a downloaded file is kept on disk.
     */
    public AbsImageParams setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    /**
     * The key of the shown bitmap: URL, type and size.
     */
    public String getKey() {
        return url + "#" + type + "#" + width + "x" + height;
    }

    /**
     * The cache file of the downloaded image, named by the MD5 of its URL.
     */
    public File getCacheFile() {
        String root = getCachePath();
        if (root == null || url == null) return null;
        return new File(root + (root.endsWith(File.separator) ? "" : File.separator) + path + getFileName());
    }

    /**
     * The file name of the image: the MD5 of its URL.
     */
    public String getFileName() {
        return md5(url);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
