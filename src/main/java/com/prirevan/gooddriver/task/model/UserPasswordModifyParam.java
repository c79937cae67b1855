/*
 * Builds the request body for a password change: toJson always writes the user id and adds each
 * password key only when its value has been set.
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户密码
 */
public class UserPasswordModifyParam extends BaseJsonParam {

    private int U_ID; // int(11) UID
    private String U_PASSWORD_NEW; // tinytext 新密码
    private String U_PASSWORD; // tinytext 当前用户密码

    {
        U_PASSWORD_NEW = null;
        U_PASSWORD = null;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public void setU_PASSWORD_NEW(String u_PASSWORD_NEW) {
        this.U_PASSWORD_NEW = u_PASSWORD_NEW;
    }

    public void setU_PASSWORD(String u_PASSWORD) {
        this.U_PASSWORD = u_PASSWORD;
    }

    @Override
    protected void toJson(JSONObject jObj) {
        try {
            jObj.put("U_ID", U_ID);
            // A null password leaves its key out rather than writing a null value; any
            // JSONException is dropped without logging, keeping whatever keys were already put.
            if (U_PASSWORD_NEW != null)
                jObj.put("U_PASSWORD_NEW", U_PASSWORD_NEW);
            if (U_PASSWORD != null)
                jObj.put("U_PASSWORD", U_PASSWORD);
        } catch (JSONException e) {
        }
    }

}
