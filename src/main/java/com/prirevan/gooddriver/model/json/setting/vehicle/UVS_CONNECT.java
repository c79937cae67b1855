/*
 * Holds the OBD connection settings of one vehicle and moves them to and from short JSON keys (A,
 * AT, R, RT, BL, BV, SS, CB, DB, FO, MP, AP). The constructor sets the defaults, and _toJson omits
 * every field still equal to its default. _fromJson starts from the current values and overwrites
 * what the JSON carries, so both places must list the same defaults. The hour window is its own
 * UvsTime object, stored as the string from its toJson and parsed back through parseJson. Static
 * helpers give null-tolerant reads and fetch the section of a stored vehicle through UVS.getUvs,
 * and fillUploadData puts this section into the UVS that upload sends.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection of the OBD adapter: automatic connection, its hour window and rule, the low-battery
 * cut-off, and the protocol options. startStopMode is 0 (follow the vehicle), 1 (on) or -1 (off).
 */
public class UVS_CONNECT extends BaseUVSData
{
    /**
     * 自动连接
     */
    private boolean autoConnect;
    /**
     * 自动连接时间段
     */
    private UvsTime autoConnectTime;
    /**
     * 熄火后断开规则
     */
    private boolean autoConnectRule;
    /**
     * 规则时间（秒）
     */
    private int autoConnectRuleTime;
    /**
     * 手机电量低时取消自动连接
     */
    private boolean batteryLowCancelAutoConnect;
    /**
     * 电量阈值（%）
     */
    private int batteryLowWarmValue;
    /**
     * 启停模式
     */
    private int startStopMode;
    /**
     * 断开时关闭蓝牙
     */
    private boolean closeBluetooth;
    /**
     * 后台行车
     */
    private boolean drivingOnBackground;
    /**
     * 快速退出
     */
    private boolean fastOut;
    /**
     * 油电混合
     */
    private boolean mixPower;
    /**
     * 使用全部协议
     */
    private boolean useAllProtocol;

    /**
     * autoConnectRuleTime is in seconds and batteryLowWarmValue in percent; 180 and 20 are also
     * the defaults _toJson compares against, and the window (0, 0, true) is the one _toJson leaves
     * out.
     */
    public UVS_CONNECT()
    {
        this.autoConnect = true;
        this.autoConnectTime = new UvsTime(0, 0, true);
        this.autoConnectRule = false;
        this.autoConnectRuleTime = 180;
        this.batteryLowCancelAutoConnect = false;
        this.batteryLowWarmValue = 20;
        this.startStopMode = 0;
        this.closeBluetooth = false;
        this.drivingOnBackground = true;
        this.fastOut = false;
        this.mixPower = false;
        this.useAllProtocol = false;
    }

    public boolean isAutoConnect()
    {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect)
    {
        this.autoConnect = autoConnect;
    }

    public void setAutoConnectTime(UvsTime autoConnectTime)
    {
        // A null window is replaced by the (0, 0, true) window, the same default the constructor
        // uses, so this setter never leaves the field null.
        this.autoConnectTime = autoConnectTime == null ? new UvsTime(0, 0, true) : autoConnectTime;
    }

    /**
     * True when the hour window holds now (an all-day window always holds).
     */
    public boolean isCurrentTimeAutoConnect()
    {
        // A null window is treated as always matching; otherwise UvsTime.isCurrentTime decides.
        return autoConnectTime == null || autoConnectTime.isCurrentTime();
    }

    public boolean isAutoConnectRule()
    {
        return autoConnectRule;
    }

    public int getAutoConnectRuleTime()
    {
        return autoConnectRuleTime;
    }

    public boolean isBatteryLowCancelAutoConnect()
    {
        return batteryLowCancelAutoConnect;
    }

    public int getBatteryLowWarmValue()
    {
        return batteryLowWarmValue;
    }

    public int getStartStopMode()
    {
        return startStopMode;
    }

    /**
     * Only 1 or -1 can be set here; 0 comes only from the constructor, _fromJson or setData. For
     * example, setStartStopMode(false) stores -1, which _toJson then writes as SS: -1.
     */
    public void setStartStopMode(boolean isStartStop)
    {
        this.startStopMode = isStartStop ? 1 : -1;
    }

    public boolean isCloseBluetooth()
    {
        return closeBluetooth;
    }

    public boolean isDrivingOnBackground()
    {
        return drivingOnBackground;
    }

    public boolean isFastOut()
    {
        return fastOut;
    }

    public boolean isMixPower()
    {
        return mixPower;
    }

    public boolean isUseAllProtocol()
    {
        return useAllProtocol;
    }

    public UVS_CONNECT setData(UVS_CONNECT connect)
    {
        if (connect != null)
        {
            this.autoConnect = connect.autoConnect;
            // The window is filled into a fresh UvsTime through its setData instead of taking the
            // source's instance.
            this.autoConnectTime = new UvsTime().setData(connect.autoConnectTime);
            this.autoConnectRule = connect.autoConnectRule;
            this.autoConnectRuleTime = connect.autoConnectRuleTime;
            this.batteryLowCancelAutoConnect = connect.batteryLowCancelAutoConnect;
            this.batteryLowWarmValue = connect.batteryLowWarmValue;
            this.startStopMode = connect.startStopMode;
            this.closeBluetooth = connect.closeBluetooth;
            this.drivingOnBackground = connect.drivingOnBackground;
            this.fastOut = connect.fastOut;
            this.mixPower = connect.mixPower;
            this.useAllProtocol = connect.useAllProtocol;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_CONNECT)
        {
            UVS_CONNECT obj = (UVS_CONNECT) object;

            if (obj.autoConnect != this.autoConnect) return false;
            // The null-safe equals from BaseUVSData compares the windows and relies on
            // UvsTime.equals for non-null ones.
            if (!equals(obj.autoConnectTime, this.autoConnectTime)) return false;
            if (obj.autoConnectRule != this.autoConnectRule) return false;
            if (obj.autoConnectRuleTime != this.autoConnectRuleTime) return false;
            if (obj.batteryLowCancelAutoConnect != this.batteryLowCancelAutoConnect) return false;
            if (obj.batteryLowWarmValue != this.batteryLowWarmValue) return false;
            if (obj.startStopMode != this.startStopMode) return false;
            if (obj.closeBluetooth != this.closeBluetooth) return false;
            if (obj.drivingOnBackground != this.drivingOnBackground) return false;
            if (obj.fastOut != this.fastOut) return false;
            if (obj.mixPower != this.mixPower) return false;
            if (obj.useAllProtocol != this.useAllProtocol) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        this.autoConnect = getState(json, "A", this.autoConnect);
        // AT holds the window as a string; when it is absent or parses to null, the current window
        // stays.
        String time = getString(json, "AT");
        if (time != null)
        {
            UvsTime uvsTime = (UvsTime) new UvsTime().parseJson(time);
            if (uvsTime != null) this.autoConnectTime = uvsTime;
        }
        this.autoConnectRule = getState(json, "R", this.autoConnectRule);
        // RT is in seconds and BV is a percentage; SS takes whatever integer the JSON holds, not
        // only -1, 0 or 1.
        this.autoConnectRuleTime = getInt(json, "RT", this.autoConnectRuleTime);
        this.batteryLowCancelAutoConnect = getState(json, "BL", this.batteryLowCancelAutoConnect);
        this.batteryLowWarmValue = getInt(json, "BV", this.batteryLowWarmValue);
        this.startStopMode = getInt(json, "SS", this.startStopMode);
        this.closeBluetooth = getState(json, "CB", this.closeBluetooth);
        this.drivingOnBackground = getState(json, "DB", this.drivingOnBackground);
        this.fastOut = getState(json, "FO", this.fastOut);
        this.mixPower = getState(json, "MP", this.mixPower);
        this.useAllProtocol = getState(json, "AP", this.useAllProtocol);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putState(json, "A", this.autoConnect, true);
            // The window is written only when UvsTime.equals finds it different from (0, 0, true);
            // a null window is also left out, and on a fresh object either case reads back as the
            // default window.
            if (autoConnectTime != null && !autoConnectTime.equals(new UvsTime(0, 0, true)))
                json.put("AT", autoConnectTime.toJson());
            putState(json, "R", this.autoConnectRule, false);
            putInt(json, "RT", this.autoConnectRuleTime, 180);
            putState(json, "BL", this.batteryLowCancelAutoConnect, false);
            putInt(json, "BV", this.batteryLowWarmValue, 20);
            // startStopMode 0 is the default and is omitted, so only non-zero modes such as 1 or
            // -1 appear under SS.
            putInt(json, "SS", this.startStopMode, 0);
            putState(json, "CB", this.closeBluetooth, false);
            putState(json, "DB", this.drivingOnBackground, true);
            putState(json, "FO", this.fastOut, false);
            putState(json, "MP", this.mixPower, false);
            putState(json, "AP", this.useAllProtocol, false);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    public static boolean isAutoConnect(UVS_CONNECT uvsConnect)
    {
        // A null section counts as not connecting automatically.
        return uvsConnect != null && uvsConnect.isAutoConnect();
    }

    static UVS_CONNECT fromUserSetting(USER_SETTING us, US_COMMON_JSON ucj)
    {
        // us is not read; a null ucj or a missing section yields a new section with the
        // constructor defaults.
        UVS_CONNECT connect = ucj == null ? null : ucj.getUvsConnect();
        return connect == null ? new UVS_CONNECT() : connect;
    }

    public static UVS_CONNECT getUvsConnect(Context context, USER_VEHICLE uvBean)
    {
        // No vehicle, or a vehicle with UV_ID 0, gives null; otherwise the section is read from
        // the UVS that UVS.getUvs returns for the vehicle.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsConnect();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // The UVS passed in is the one that upload has already given the vehicle's U_ID and UV_ID.
        uvs.setUvsConnect(this);
    }
}
