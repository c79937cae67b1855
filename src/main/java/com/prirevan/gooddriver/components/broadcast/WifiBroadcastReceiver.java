/*
 * Starts background uploads and syncs whenever connectivity changes or the app broadcasts its own
 * auto-upload action. init registers one receiver on the Application. onReceive checks the active
 * network type and, depending on user settings and on whether a rearview device is connected,
 * starts route uploads, vehicle setting sync, user setting upload, calibration upload and voltage
 * upload. Both actions take the same path, so the custom action only triggers work while a Wi-Fi
 * or mobile network is active.
 */
package com.prirevan.gooddriver.components.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.user.US_ROUTE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VoltageDatabaseAgent;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.CommonTimeLoadTask;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver.task.web.SettingUploadTask;
import com.prirevan.gooddriver.task.web.VehicleDataUploadTask;
import com.prirevan.gooddriver.task.web.VehicleVoltageUploadStack;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Call once at startup: each call registers another receiver, and every registered receiver
     * would repeat all the uploads on each broadcast.
     */
    public static void init(Application application)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.prirevan.gooddriver.ACTION_AUTO_UPLOAD_ROUTE");
        application.registerReceiver(new WifiBroadcastReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // When UserControler.isType2() holds, no broadcast starts any sync or upload.
        if (UserControler.isType2())
        {
            return;
        }
        boolean isRRDeviceConnect = RearviewDeviceManager.isRearview(context);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network nothing runs; the next connectivity broadcast tries again.
        if (networkInfo == null)
        {// 未连接网络
            return;
        }

        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI)
        {// WIFI
            USER_SETTING user_setting = USER_SETTING.getUserSetting();
            US_ROUTE us_route = US_ROUTE.fromUserSetting(user_setting, null);
            // A route upload over Wi-Fi needs the UPLOAD_WIFI setting and no rearview device; a
            // missing route setting counts as off.
            if (!isRRDeviceConnect && us_route != null && us_route.getUPLOAD_WIFI())
            {// 没有连接记录仪并且开启了WIFI自动上传
                RouteUploadNewTaskStack.getInstance(context).upload();
            }

            // With a rearview device connected, only the vehicle currently shown has its settings
            // synced.
            if (isRRDeviceConnect)
            {
                syncVehicleSetting(context, VehicleControler.getShowVehicle());
            }

            // User settings are uploaded only when flagged as changed; a null setting skips this
            // step.
            if (user_setting != null && user_setting.getIS_CHANGE())
            {
                new SettingUploadTask(user_setting).start();
            }

            List<USER_VEHICLE> vehicles = VehicleControler.getList();
            // A null vehicle list also skips the time load. An empty list still starts the time
            // load once and then loops over nothing.
            if (vehicles != null)
            {
                new CommonTimeLoadTask().start();
                for (USER_VEHICLE vehicle : vehicles)
                {
                    uploadVehicleAdjustIfNeed(context, vehicle);
                    syncVoltage(vehicle.getUV_ID());
                }
            }
        }
        else if (networkType == ConnectivityManager.TYPE_MOBILE)
        {// 移动网络
            if (isRRDeviceConnect)
            {
                syncVehicleSetting(context, VehicleControler.getShowVehicle());
            }
            else
            {
                USER_SETTING userSetting = USER_SETTING.getUserSetting();
                US_ROUTE us_route = US_ROUTE.fromUserSetting(userSetting, null);
                if (us_route != null && us_route.getUPLOAD_GPRS3G())
                {// 开启了3G自动上传
                    RouteUploadNewTaskStack.getInstance(context).upload();
                }
            }
        }
    }

    /**
     * A stored calibration value means one is still waiting to be sent. It is cleared only after
     * the upload succeeds, so a failed upload is retried on the next broadcast.
     */
    private static void uploadVehicleAdjustIfNeed(Context context, final USER_VEHICLE vehicle)
    {
        final String adjust = CommonConfig.getVehicleDeviceAdjust(context, vehicle.getUV_ID());
        if (adjust == null)
        {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("UV_ACC_ADJUST", adjust);

        // The application context is captured because the success callback can run after onReceive
        // has returned.
        final Context app = context.getApplicationContext();
        new VehicleDataUploadTask(vehicle, map).start(new WebRequestListenerAdapter()
        {
            @Override
            public void onSucceed(Object object)
            {
                CommonConfig.setVehicleDeviceAdjust(app, vehicle.getUV_ID(), null);
            }
        });
    }

    /**
     * Reads the vehicle's locally stored voltages in doInBackground, then hands each one to the
     * shared upload stack in onPostExecute. A null or empty result queues nothing.
     */
    private static void syncVoltage(final int UV_ID)
    {
        new CommonAsyncTask<List<VehicleVoltage>>()
        {
            @Override
            protected List<VehicleVoltage> doInBackground()
            {
                return VoltageDatabaseAgent.getLocalVoltages(UV_ID);
            }

            @Override
            protected void onPostExecute(List<VehicleVoltage> vehicleVoltages)
            {
                if (vehicleVoltages != null && !vehicleVoltages.isEmpty())
                {
                    for (VehicleVoltage vehicleVoltage : vehicleVoltages)
                    {
                        VehicleVoltageUploadStack.getInstance().add2Upload(vehicleVoltage);
                    }
                }
            }
        }.execute();
    }

    /**
     * Uploads the per-vehicle settings read from config only when they exist and report a changed
     * data set; a null vehicle does nothing.
     */
    private static void syncVehicleSetting(Context context, USER_VEHICLE vehicle)
    {
        if (vehicle != null)
        {
            UVS uvs = UVS.fromConfig(context, vehicle.getUV_ID());
            if (uvs != null && uvs.isDataSetChanged())
            {
                uvs.upload(context);
            }
        }
    }
}
