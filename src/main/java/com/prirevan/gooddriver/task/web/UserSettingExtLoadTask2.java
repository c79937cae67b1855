/*
 * Fetches the user's mirror settings by posting TYPE 1 and the user id, then caches them per user
 * in CommonConfig as JSON. A parsed setting is cached and becomes the parse result. A no-record
 * error counts as success without touching the cache. Other web errors are rethrown, and a null
 * reply or a failed parse returns null. The package-private constructor takes an optional token:
 * when one is given, it is sent as a header and the base token request is turned off.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.json.setting.old.UserSettingExtra;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取镜像设置
 */
public class UserSettingExtLoadTask2 extends BaseNodeJsTask {

    private int U_ID;
    private String token;

    UserSettingExtLoadTask2(int u_id, String token) {
        super("UserServices/getMirrorSetting");
        U_ID = u_id;
        this.token = token;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject json = new JSONObject();
        json.put("TYPE", 1);
        json.put("U_ID", U_ID);

        try {
            String data = postData(json.toString());

            if (data != null) {
                UserSettingExtra userSettingExt = (UserSettingExtra) new UserSettingExtra().parseJson(data);

                if (userSettingExt != null) {
                    CommonConfig.setRearviewUserSettingExt(MainApp.mApp, U_ID, userSettingExt.toJson());
                    setParseResult(userSettingExt);
                    return TaskResult.SUCCEED;
                }
            }

            return null;
        } catch (WebResponseException e) {
            if (e.getError().isNoRecord()) {
                // Unlike the rearview device load, an existing cached setting is kept when the
                // server has none.
                return TaskResult.SUCCEED;
            }
            throw e;
        }
    }

    @Override
    protected boolean requestToken() {
        // Returns true only when no token was passed; otherwise the passed token is added to the
        // headers below.
        return token == null;
    }

    @Override
    protected Map<String, String> getHeadExtras() {
        Map<String, String> headExtras = super.getHeadExtras();

        if (token != null) {
            // The base headers may be null, so a new map is made before the token is added.
            if (headExtras == null) headExtras = new HashMap<>();

            headExtras.put("token", token);
        }

        return headExtras;
    }
}
