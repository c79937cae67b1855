/*
 * Turns a login response, which subclasses supply through getResult, into a USER and stores it. It
 * first loads settings for one chosen vehicle, then merges the user's settings with the locally
 * stored user, and finally hands the user to UserControler. The fluent setters must run before the
 * task executes, because doInBackgroundBusiness reads the flags and the vehicle id they set. A
 * vehicle is chosen in this order: the bound uvId, then the currently shown vehicle (skipped on
 * first login), then the vehicle flagged default, then the first one in the list.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import java.util.Date;

public abstract class LoginTask_ extends BaseNodeJsTask {
    public static final int ERROR_CODE_USER_BIND = 1;
    private boolean requestVehicleSetting = true;
    /**
     * Zero or below means no vehicle was bound, so selection falls back to the shown vehicle.
     */
    private int uvId = 0;
    private boolean isFirstLogin = false;

    public LoginTask_(String url) {
        super(url);
        setRequestVehicleSetting(true);
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        String data = getResult();
        // A null response yields a null result, and no user or vehicle state is changed.
        if (data == null) return null;

        USER user = BaseControler.getObject(data, USER.class);
        // A U_ID of zero or below is treated as a failed login, exactly like an unparsable
        // response.
        if (user == null || user.getU_ID() <= 0) return null;

        if (requestVehicleSetting() && user.getUSER_VEHICLEs() != null && !user.getUSER_VEHICLEs().isEmpty()) {
            // Example: uvId is 0 and the shown vehicle has UV_ID 7, so temp_uvId becomes 7. If the
            // list holds no vehicle 7, the default or first vehicle is used instead.
            int temp_uvId = uvId;
            if (temp_uvId <= 0) {
                // On first login the locally shown vehicle is ignored, so selection goes straight
                // to the default or first vehicle.
                USER_VEHICLE showVehicle = isFirstLogin() ? null : VehicleControler.getShowVehicle();
                temp_uvId = showVehicle == null ? 0 : showVehicle.getUV_ID();
            }
            USER_VEHICLE uv = null;
            if (temp_uvId > 0) {                    //如果多车设置为0，表示获取默认车，如果获取不到，则返回第一辆车
                for (USER_VEHICLE user_vehicle : user.getUSER_VEHICLEs()) {
                    if (user_vehicle.getUV_ID() == temp_uvId) {
                        uv = user_vehicle;
                        break;
                    }
                }
            }
            if (uv == null) {
                // The first vehicle is kept only when no vehicle in the list is flagged default.
                uv = user.getUSER_VEHICLEs().get(0);
                //找到默认车设置
                for (USER_VEHICLE user_vehicle : user.getUSER_VEHICLEs()) {
                    if (user_vehicle.isDefault()) {
                        uv = user_vehicle;
                        break;
                    }
                }
            }
            // This runs through doTaskSync with the access token from this fresh response, before
            // the user is stored below.
            new UserVehicleSettingLoadTask(uv, user.getU_ACCESS_TOKEN()).doTaskSync();
        }
        //对比本地用户设置，保留新的一份设置
        if (!isFirstLogin()) compareLocal(user);

        //如果任务已经取消了，就不再更新用户信息
        if (isCancel()) {
            // A cancelled task still returns the parsed user and SUCCEED, but UserControler is
            // left untouched.
            setParseResult(user);
            return AbsWebTask.TaskResult.SUCCEED;
        }
        if (isFirstLogin()) UserControler.loginOrLogout(user);
        else {
            // Outside first login, the user is written only when UserControler already holds one.
            if (UserControler.getUser() != null) UserControler.updateUser(user);
        }
        // Only an explicitly bound uvId changes the shown vehicle; a vehicle reached by fallback
        // does not. If no vehicle in the list matches, the shown vehicle stays as it was.
        if (uvId > 0 && user.getUSER_VEHICLEs() != null && !user.getUSER_VEHICLEs().isEmpty()) {
            for (USER_VEHICLE user_vehicle : user.getUSER_VEHICLEs()) {
                if (user_vehicle.getUV_ID() != uvId) continue;
                VehicleControler.setShowVehicle(user_vehicle);
                break;
            }
        }
        setParseResult(user);
        return AbsWebTask.TaskResult.SUCCEED;
    }

    //是否需要请求用户多车信息同步任务
    private boolean requestVehicleSetting() {
        return requestVehicleSetting;
    }

    //设置是否需要请求用户多车信息同步任务
    public final LoginTask_ setRequestVehicleSetting(boolean requestVehicleSetting) {
        this.requestVehicleSetting = requestVehicleSetting;
        return this;
    }

    public final LoginTask_ bindShowVehicle(int uvId) {
        this.uvId = uvId;
        return this;
    }

    public final LoginTask_ setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
        return this;
    }

    //是否为第一次登录
    private boolean isFirstLogin() {
        return isFirstLogin;
    }

    //对比本地用户设置，保留新的一份设置
    private static void compareLocal(USER user) {
        // With no stored user, the server's setting is kept as is; otherwise the winner is written
        // into the incoming user in place.
        USER local_user = UserControler.getUser();
        if (local_user == null) return;
        //对比用户设置
        USER_SETTING user_setting = getNewUserSetting(user.getUSER_SETTING(), local_user.getUSER_SETTING());
        user.setUSER_SETTING(user_setting);
    }

    //对比，并获取新设置
    private static USER_SETTING getNewUserSetting(USER_SETTING new_setting, USER_SETTING old_setting) {
        // Resolution order: a missing side yields the other side, and a local setting flagged
        // IS_CHANGE wins. After that the later US_LAST_TIME wins. Example: old 1000 ms against new
        // 900 ms picks old, while equal times or any missing date pick new.
        if (new_setting == null) return old_setting;
        if (old_setting == null) return new_setting;
        //本地是否更改过设置，如果更改过，返回本地设置
        if (old_setting.getIS_CHANGE()) return old_setting;
        //如果没更改过或者不确定是否更改过，就使用日期对比，选择新的设置
        Date d1 = old_setting.getUS_LAST_TIME(),
                d2 = new_setting.getUS_LAST_TIME();
        //已服务器设置为主，在无法确定时
        return (d1 == null || d2 == null) ? new_setting : (d1.getTime() > d2.getTime() ? old_setting : new_setting);
    }

    /**
     * Subclasses return the raw login response here; null aborts the task.
     */
    protected abstract String getResult() throws Exception;

}
