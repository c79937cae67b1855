/*
 * Holds fixed titles and descriptions for shared pickup, position and route messages, and builds
 * mini-program page paths that carry a code or numeric id as a query parameter.
 */
package com.prirevan.gooddriver.share.weixin;

public class ShareConfig {

    public static final String PICKUP_TITLE = "在这里选择地址，让我来接你吧！";
    public static final String PICKUP_CONTENT = "在这里选择地址，让我来接你吧！";

    public static final String SHARE_POINT_TITLE = "我的汽车目前在这个位置，点击即可查看";
    public static final String SHARE_POINT_CONTENT = "我的汽车目前在这个位置，点击即可查看";

    public static final String SHARE_LINE_TITLE = "这是我的汽车接下来的位置动态，点击查看";
    public static final String SHARE_LINE_CONTENT = "这是我的汽车接下来的位置动态，点击查看";

    static final String RIDE_REQUEST_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    static final String CLOUD_BARGAIN_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    /**
     * The code is appended as given, with no encoding, so it must already be valid inside a query
     * string.
     */
    public static String getRideRequestPathByCode(String code) {
        return "pages/index/index?code=" + code;
    }

    /**
     * For example, id 42 yields pages/index/index?id=42.
     */
    public static String getRideRequestPathById(int id) {
        return "pages/index/index?id=" + id;
    }

    public static String getCloudBargainPath() {
        return "pages/index/index";
    }
}
