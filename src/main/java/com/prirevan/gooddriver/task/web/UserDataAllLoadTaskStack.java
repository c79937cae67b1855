/*
 * Runs a login and, only if it succeeds, refreshes OBD command data for each of the user's
 * vehicles, one after another on the current thread. For each vehicle the saved vehicle config is
 * cleared first. Then the vehicle-command, brand-command and brand-command-clear tasks run
 * synchronously. Their results are ignored, so one failure does not stop the rest. After the loop
 * a dictionary command table sync runs once for the user. The task returns the login result alone.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.sqlite.common.VehicleBrandCommandVersionOperation;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

/**
 * 全部数据下载堆栈（单线程）
 */
public class UserDataAllLoadTaskStack extends BaseNodeJsTask {

    private USER mUser;

    public UserDataAllLoadTaskStack(USER user) {
        super("UserDataAllLoadTaskStack");
        this.mUser = user;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // doWebTask runs the login right away; every later step depends on its outcome.
        LoginLoadTask mLoginLoadTask = new LoginLoadTask(mUser.getU_ID());
        TaskResult result = mLoginLoadTask.doWebTask();

        if (result == TaskResult.SUCCEED) {
            List<USER_VEHICLE> mUserVehicles = mUser.getUSER_VEHICLEs();
            if (mUserVehicles != null) {
                for (USER_VEHICLE mUserVehicle : mUserVehicles) {

                    // 清空车辆配置项
                    VehicleConfig.clearVehicleConfig(MainApp.mApp, mUserVehicle.getUV_ID());

                    {
                        VehicleDataCommandLoadTask mVehicleDataCommandLoadTask = new VehicleDataCommandLoadTask(mUserVehicle);
                        mVehicleDataCommandLoadTask.doTaskSync();
                    }
                    {
                        BrandDataCommandLoadTask mBrandDataCommandLoadTask = new BrandDataCommandLoadTask(mUserVehicle);
                        mBrandDataCommandLoadTask.doTaskSync();
                    }
                    { // 报错也要同步

                        BrandDataCommandClearLoadTask mBrandDataCommandClearLoadTask = new BrandDataCommandClearLoadTask(mUserVehicle);
                        mBrandDataCommandClearLoadTask.doTaskSync();
                    }
                    { // 重置一下码表绑定信息

                        // If a command version is stored for this vehicle, it is rebased with
                        // reBase and written back; with none stored the step is skipped.
                        BRAND_DATA_COMMAND.BrandCommandVersion mBrandCommandVersion = VehicleBrandCommandVersionOperation.getCommandVersion(mUserVehicle.getUV_ID());
                        if (mBrandCommandVersion != null) {
                            mBrandCommandVersion.reBase();
                            VehicleBrandCommandVersionOperation.updateCommandVersion(mBrandCommandVersion);
                        }
                    }

                }

                {// 码表命令同步(无效数据清除）
                    // Runs once after all vehicles, and only when the user's vehicle list is not
                    // null.
                    DictCommandTableLoadTask2 mDictCommandTableLoadTask = new DictCommandTableLoadTask2(mUser.getU_ID());
                    mDictCommandTableLoadTask.doTaskSync();
                }
            }
            // Logged whenever login succeeded, even when the vehicle list was null and nothing was
            // synced.
            LogHelper.write("同步设置信息成功");
        }

        return result;
    }

}
