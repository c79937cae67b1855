/*
 * Holds one external authorization record tied to a user by U_ID, with a type code, union and open
 * ids, head-image URL and nickname; all members are plain accessors.
 */
package com.prirevan.gooddriver.model.bean;

public class USER_AUTH extends Bean {

    /**
     * The only type code defined here; UA_TYPE defaults to 0, which matches no constant.
     */
    public static final int UA_TYPE_WEIXIN = 1;

    private int U_ID;
    private int UA_TYPE;
    private String UA_UNIONID;
    private String UA_OPENID;
    private String UA_HEADIMGURL;
    private String UA_NICKNAME;

    public int getUA_TYPE() {
        return UA_TYPE;
    }

    public void setUA_TYPE(int uA_TYPE) {
        this.UA_TYPE = uA_TYPE;
    }

    public String getUA_UNIONID() {
        return UA_UNIONID;
    }

    public void setUA_UNIONID(String uA_UNIONID) {
        this.UA_UNIONID = uA_UNIONID;
    }

    public String getUA_OPENID() {
        return UA_OPENID;
    }

    public void setUA_OPENID(String uA_OPENID) {
        this.UA_OPENID = uA_OPENID;
    }

    public String getUA_HEADIMGURL() {
        return UA_HEADIMGURL;
    }

    public void setUA_HEADIMGURL(String uA_HEADIMGURL) {
        this.UA_HEADIMGURL = uA_HEADIMGURL;
    }

    public String getUA_NICKNAME() {
        return UA_NICKNAME;
    }

    public void setUA_NICKNAME(String uA_NICKNAME) {
        this.UA_NICKNAME = uA_NICKNAME;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

}
