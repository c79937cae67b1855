/*
 * Application base class that initialises logging, crash handling, device, battery and network
 * managers, the database and the HUD controllers, but only in the app's own process. It then arms
 * or cancels automatic connection for the vehicle chosen for display. The logged-in user and the
 * shown vehicle id live here in memory and are reached through the static mApp. Subclasses hook in
 * through onMyProcessCreate, which runs after the managers are set up and the shown vehicle is
 * read, but before handleAlarm.
 */
package com.prirevan.gooddriver;

import android.support.multidex.MultiDex;

import com.prirevan.gooddriver.components.broadcast.WifiBroadcastReceiver;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.controler.HudFirmwareUpdateControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.phone.NetworkManager;
import com.prirevan.gooddriver.module.rearview.DelayBroadcastReceiver;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.log.LogHandler;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ObdManager;
import com.prirevan.gooddriver.sqlite.gooddriver.GooddriverDatabase;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.PathUtils;

public abstract class MainApp extends BaseApplication {

    /**
     * Assigned in onCreate only when AppTool.isMyProcess is true; it stays null in any other
     * process.
     */
    public static MainApp mApp;

    private USER mUser = null;

    /**
     * Stays 0 until setShowVehicleId is called.
     */
    private int mShowVehicleId = 0;

    @Override
    protected void onInstallDex() {
        super.onInstallDex();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // When this returns early, all the setup below is skipped and mApp stays unset for this
        // process.
        if (!AppTool.isMyProcess(this)) return;

        mApp = this;
        // The log file is initialised only once, while the TempConfig flag is still unset; later
        // launches keep the existing file.
        if (!TempConfig.isLog(this)) {
            TempConfig.setLog(this, true);
            LogHelper.initLogFile();
        }
        PathUtils.init(this);
        LogAgent.init(new LogHandler() {
            @Override
            protected void log(String log) {
                LogHelper.write(log);
            }
        });
        CrashHandler.handleCrash(); // 处理崩溃
        ObdManager.init(this); // 初始化设备管理器
        BatteryManager.init(this); // 初始化电池管理器
        NetworkManager.init(this); // 初始化网络状态管理器
        WifiBroadcastReceiver.init(this);

        // The device type is set to 1 on every launch before handleAlarm consults isRearview.
        RearviewDeviceManager.setDeviceType(this, 1);
        USER_VEHICLE uv = VehicleControler.getShowVehicle();

        onMyProcessCreate();

        handleAlarm(uv);

        // The database is opened on a background thread so onCreate is not held up by it.
        new Thread() {
            @Override
            public void run() {
                GooddriverDatabase.getInstance(); // 初始化数据库
            }
        }.start();

        HudNaviController.initController(this);
        HudFirmwareUpdateControler.getInstance().setContext(this);
    }

    public void setUser(USER user) {
        mUser = user;
    }

    public USER getUser_2() {
        return mUser;
    }

    public int getShowVehicleId() {
        return mShowVehicleId;
    }

    public void setShowVehicleId(int mShowVehicleId) {
        this.mShowVehicleId = mShowVehicleId;
    }

    /**
     * Picks one of three paths. With no vehicle, auto-connect is cancelled. With a rearview
     * device, DelayBroadcastReceiver connects by setting. If the vehicle's auto-connect setting is
     * on, ConnectAgent starts auto-connect; otherwise it is cancelled.
     */
    public final void handleAlarm(USER_VEHICLE uVehicle) {
        if (uVehicle == null) {
            ConnectAgent.getInstance(this).cancelAutoConnect();
            return;
        }

        if (RearviewDeviceManager.isRearview(this)) {
            DelayBroadcastReceiver.connectBySetting(this, uVehicle); // 设置自动连接
        } else if (UVS.isAutoConnect(this, uVehicle)) {
            ConnectAgent.getInstance(this).startAutoConnect(uVehicle); // 设置自动连接
        } else {
            ConnectAgent.getInstance(this).cancelAutoConnect();
        }
    }

    protected void onMyProcessCreate() {

    }

    /**
     * The threshold is 1.6, so density 1.5 gives false and 2.0 gives true. It reads through mApp,
     * so it depends on onCreate having run in this process.
     */
    public boolean isHightDensity() {
        float density = mApp.getResources().getDisplayMetrics().density;
        return density >= 1.6;
    }

}
