/*
 * Holds the base URLs and build flags for web tasks as static constants computed once when the
 * class loads. All four URL getters read the same system property, gooddriver.server.url, so
 * setting it points every base URL at one value; otherwise each falls back to its own default.
 */
package com.prirevan.gooddriver.task.web;

public class TaskConfig
{
    /**
     * Static fields initialise in textual order, but these getters read only system properties, so
     * the order among them has no effect.
     */
    static final String CSP_NODEJS_URL = getCspNodeJsUrl();
    static final String CSP_WEB_ROOT_URL = getCspWebRootUrl();

    private static final int APP_VERSION_TYPE_D = 0;
    private static final int APP_VERSION_TYPE_T = 1;
    private static final int APP_VERSION_TYPE_R = 2;
    private static final int APP_VERSION_TYPE = APP_VERSION_TYPE_R;
    /**
     * Fixed to false, which makes UserAppVersion report version type 1.
     */
    public static final boolean isTestVersion = isTestVersion();
    public static final String VERSION_FLAG = getVersionFlag();
    static final String NODEJS_IP = getNodejsIP();
    public static final String NODEJS_URL = getNodejsUrl();

    private static String getCspNodeJsUrl()
    {
        return System.getProperty("gooddriver.server.url", "https://tls.csp-service.example/");
    }

    private static String getCspWebRootUrl()
    {
        return System.getProperty("gooddriver.server.url", "http://cloud.csp-service.example/");
    }

    private static String getNodejsIP()
    {
        return System.getProperty("gooddriver.server.url", "http://203.0.113.10:3004/");
    }

    private static String getVersionFlag()
    {
        return "_R";
    }

    private static String getNodejsUrl()
    {
        return System.getProperty("gooddriver.server.url", "https://ssl.node-service.example/");
    }

    private static boolean isTestVersion()
    {
        return false;
    }
}
