/*
 * Carries a user id together with four string attributes, and moves them between JSON and the
 * USER_AUTH bean in both directions. fromJson and toJson use the field names as keys, while
 * toUserAuth and fromUserAuth copy the same five fields one to one.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_AUTH;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuth extends BaseJson
{
    private int U_ID;
    private String UA_UNIONID;
    private String UA_OPENID;
    private String UA_NICKNAME;
    private String UA_HEADIMGURL;

    @Override
    protected void fromJson(JSONObject json)
    {
        // The string fields use the two-argument getString, while U_ID below passes its current
        // value as the default argument.
        this.UA_UNIONID = getString(json, "UA_UNIONID");
        this.UA_OPENID = getString(json, "UA_OPENID");
        this.UA_NICKNAME = getString(json, "UA_NICKNAME");
        this.UA_HEADIMGURL = getString(json, "UA_HEADIMGURL");
        this.U_ID = getInt(json, "U_ID", U_ID);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try {
            json.put("UA_UNIONID", UA_UNIONID);
            json.put("UA_OPENID", UA_OPENID);
            json.put("UA_NICKNAME", UA_NICKNAME);
            json.put("UA_HEADIMGURL", UA_HEADIMGURL);
            // U_ID is written only when positive, so an id of 0 or below leaves the key out of the
            // JSON.
            if (U_ID > 0) json.put("U_ID", U_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public String getUA_OPENID() {
        return UA_OPENID;
    }

    public String getUA_HEADIMGURL() {
        return UA_HEADIMGURL;
    }

    public String getUA_NICKNAME() {
        return UA_NICKNAME;
    }

    /**
     * Needs a non-null argument: unlike fromUserAuth it has no null check and dereferences
     * userAuth at once.
     */
    public static USER_AUTH toUserAuth(UserAuth userAuth)
    {
        USER_AUTH data = new USER_AUTH();
        data.setU_ID(userAuth.U_ID);
        data.setUA_UNIONID(userAuth.UA_UNIONID);
        data.setUA_OPENID(userAuth.UA_OPENID);
        data.setUA_NICKNAME(userAuth.UA_NICKNAME);
        data.setUA_HEADIMGURL(userAuth.UA_HEADIMGURL);
        return data;
    }

    public static UserAuth fromUserAuth(USER_AUTH data)
    {
        // A null bean maps to a null result rather than to an empty UserAuth.
        if (data == null) return null;
        UserAuth userAuth = new UserAuth();
        userAuth.U_ID = data.getU_ID();
        userAuth.UA_UNIONID = data.getUA_UNIONID();
        userAuth.UA_OPENID = data.getUA_OPENID();
        userAuth.UA_NICKNAME = data.getUA_NICKNAME();
        userAuth.UA_HEADIMGURL = data.getUA_HEADIMGURL();
        return userAuth;
    }
}
