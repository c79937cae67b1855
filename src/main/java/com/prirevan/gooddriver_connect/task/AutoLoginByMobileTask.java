/*
 * Logs a user in by mobile number. It posts U_MOBILE to the auto-login service and parses the
 * reply as a USER. It then loads settings for one of that user's vehicles and records the user as
 * logged in, unless the task was cancelled. A reply with no user, or with a U_ID of 0 or less,
 * gives null instead of SUCCEED.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.UserVehicleSettingLoadTask;

import org.json.JSONObject;

/**
 * 自动登录
 * <p>
 * <br><br>输入：<br>U_MOBILE:手机号;
 * <br><br>输出：<br>用户信息
 */
public class AutoLoginByMobileTask extends BaseNodeJsTask {
    private String mobile = null;

    public AutoLoginByMobileTask(String m) {
        super("UserServices/AutoLoginByMobile");
        mobile = m;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("U_MOBILE", mobile);

        String result = post(jsonObject.toString());
        USER user = BaseControler.getObject(result, USER.class);
        if (user == null || user.getU_ID() <= 0) return null;

        if (user.getUSER_VEHICLEs() != null && !user.getUSER_VEHICLEs().isEmpty()) {
            // Starts from the first vehicle so that a list with no default vehicle still gets one;
            // the loop swaps in the first vehicle flagged as default.
            USER_VEHICLE uv = user.getUSER_VEHICLEs().get(0);
            for (USER_VEHICLE mUV : user.getUSER_VEHICLEs()) {
                if (mUV.isDefault()) {
                    uv = mUV;
                    break;
                }
            }

            // Runs synchronously with the new user's access token, so the vehicle settings finish
            // loading before the login is recorded below.
            new UserVehicleSettingLoadTask(uv, user.getU_ACCESS_TOKEN()).doTaskSync();
        }
        // Cancellation only skips recording the login; the parsed user is still set as the result
        // and SUCCEED is returned.
        if (!isCancel()) UserControler.loginOrLogout(user);

        setParseResult(user);
        return TaskResult.SUCCEED;
    }
}
