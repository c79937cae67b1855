/*
 * Turns a tire reading from either of two sources, a stored ROUTE_TIRE or a live TIRE_AT_T, into
 * one set of fields, and can turn it back into a ROUTE_TIRE. States are derived on each call
 * rather than stored: getPressureState applies the balance correction from the caller's UVS_TIRE,
 * then checks the leak flag, the low and high limits and the slow-leak test against last week's
 * highest reading; getTireState and getDeviceState build on it, and the message methods map codes
 * to text. The settings, weekly maximum and tire factor are not written by toJson, so they must be
 * set again after parsing.
 */
package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.params.UVP_TIRE_FACTOR;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last reading of one tire (index 0 左前, 1 右前, 2 左后, 3 右后) and what it means under the
 * vehicle's tire settings. Pressures are PSI as the sensors report them.
 * <ul>
 * <li>pressure state: 0 normal, 1 low, 2 high, 3 slow leak, 4 fast leak;</li>
 * <li>tire state: the pressure state, or 10 for a faulty sensor, 11 for too hot;</li>
 * <li>device state: 0 normal, -1 no data, -2 battery empty, -3 battery low.</li>
 * </ul>
 * The settings, last week's highest reading and the temperature factor are given by the caller
 * and not stored.
 */
public class VehicleLastTire extends BaseJson
{
    /**
     * Pressure codes come from getPressureState, and getTireState returns them unchanged when the
     * pressure is not normal.
     */
    public static final int PRESSURE_NORMAL = 0;
    public static final int PRESSURE_LOW = 1;
    public static final int PRESSURE_HIGH = 2;
    public static final int PRESSURE_FAST_LEAK = 3;// 漏气报警（VehicleTireDetailFragment_ 按 3、4 区分）
    public static final int PRESSURE_SLOW_LEAK = 4;// 缓慢漏气
    /**
     * The tire codes start at 10, so they never collide with the pressure codes 0 to 4 that
     * getTireState also returns.
     */
    public static final int TIRE_SENSOR_ERROR = 10;
    public static final int TIRE_TEMPERATURE_HIGH = 11;

    /**
     * The device codes are 0 or negative; getDeviceState checks powerOff first, so an empty
     * battery outranks missing data.
     */
    public static final int DEVICE_NORMAL = 0;
    public static final int DEVICE_NO_DATA = -1;
    public static final int DEVICE_POWER_OFF = -2;
    public static final int DEVICE_BATTERY_LOW = -3;

    /**
     * 1 psi = 0.070307 kgf/cm²
     */
    private static final float KG_CM2_PER_PSI = 0.070307f;

    /**
     * These fields are the whole persisted state; fromJson and toJson map them to the short keys
     * UV_ID, I, P, T, V, BL, PO, E, U, L, D and DT.
     */
    private int UV_ID;
    private int index;
    private float pressure;
    private float temperature;
    /**
     * When valid is false, a TIRE_AT_T update leaves pressure and temperature at 0, and the state
     * methods report normal pressure, tire state 0 and no device data.
     */
    private boolean valid;
    private boolean batteryLow;
    private boolean powerOff;
    private boolean errorData;
    private boolean update;
    private boolean pressureLeak;
    private Date checkDate;
    /**
     * 读取时间（行程开始后的毫秒）
     */
    private long dataTime;

    /**
     * These three inputs are set by the caller before states are read; without params a default
     * UVS_TIRE is used, and with a null weekly maximum no slow leak is found.
     */
    private transient UVS_TIRE params;
    private transient float[] lastWeekMaxPressure;
    private transient UVP_TIRE_FACTOR tireFactor;

    public VehicleLastTire()
    {
    }

    /**
     * The index goes through TIRE_AT_T.checkIndex before it is stored; the no-argument constructor
     * skips that check and leaves the index at 0.
     */
    public VehicleLastTire(int index)
    {
        TIRE_AT_T.checkIndex(index);
        this.index = index;
    }

    // --------------------------------------- 来源 ------------------------------------------------

    public static VehicleLastTire from(ROUTE_TIRE tire)
    {
        // An RT_TYPE outside 0 to 3 gives null, so only the four tire indexes reach the
        // constructor.
        if (tire == null || tire.getRT_TYPE() < 0 || tire.getRT_TYPE() > 3) return null;
        VehicleLastTire lastTire = new VehicleLastTire(tire.getRT_TYPE());
        lastTire.update(tire);
        return lastTire;
    }

    public static VehicleLastTire from(TIRE_AT_T tire, Date checkDate)
    {
        // Unlike the ROUTE_TIRE overload, tire must not be null here, because getIndex is called
        // before update's null check.
        VehicleLastTire lastTire = new VehicleLastTire(tire.getIndex());
        lastTire.update(tire, checkDate);
        return lastTire;
    }

    public void update(ROUTE_TIRE tire)
    {
        if (tire == null) return;
        pressure = tire.getRT_PRESSURE();
        temperature = tire.getRT_TEMP();
        // ROUTE_TIRE carries no validity or error flag, so a stored reading is taken as valid and
        // free of sensor errors; this matches toRouteTire, which stores only valid, error-free
        // readings.
        valid = true;
        // RT_BATTERY 0 means low and any other value means fine; toRouteTire writes 1 for fine.
        batteryLow = tire.getRT_BATTERY() == 0;
        powerOff = tire.isPowerOff();
        errorData = false;
        update = tire.getRT_UPDATED() == 1;
        pressureLeak = tire.isPressureLeak();
        // dataTime is left untouched here, so it keeps whatever value it had before.
        checkDate = tire.getRT_TIME();
    }

    public void update(TIRE_AT_T tire, Date checkDate)
    {
        if (tire == null) return;
        valid = tire.isSupport();
        // An unsupported sensor zeroes pressure and temperature, so values from an earlier reading
        // do not carry over.
        pressure = valid ? tire.getPressure() : 0;
        temperature = valid ? tire.getTemperature() : 0;
        batteryLow = tire.isBatteryLow();
        powerOff = tire.isPowerOff();
        errorData = tire.isErrorData();
        update = tire.isUpdate();
        pressureLeak = tire.isPressureLeak();
        dataTime = tire.getTime();
        // 行车中读到的数据（未给检测时间）：读取的时刻
        this.checkDate = checkDate != null ? checkDate : new Date();
    }

    /**
     * The reading as stored with the vehicle; null when there is none to keep.
     */
    public ROUTE_TIRE toRouteTire()
    {
        return toRouteTire(this, checkDate);
    }

    public static ROUTE_TIRE toRouteTire(VehicleLastTire tire, Date time)
    {
        // Invalid or faulty readings give null, so they are never stored as a route tire.
        if (tire == null || !tire.valid || tire.errorData) return null;
        ROUTE_TIRE routeTire = new ROUTE_TIRE();
        routeTire.setRT_TYPE(tire.index);
        routeTire.setRT_PRESSURE(tire.pressure);
        // The temperature is rounded to whole degrees, e.g. 36.5 becomes 37 and 36.4 becomes 36,
        // so the fraction is lost on this round trip.
        routeTire.setRT_TEMP(Math.round(tire.temperature));
        routeTire.setRT_BATTERY(tire.batteryLow ? 0 : 1);
        routeTire.setRT_UPDATED(tire.update ? 1 : 0);
        routeTire.setRT_TIME(time);
        routeTire.setPowerOff(tire.powerOff);
        routeTire.setPressureLeak(tire.pressureLeak);
        return routeTire;
    }

    // --------------------------------------- 参数 ------------------------------------------------

    public void setParams(UVS_TIRE params)
    {
        this.params = params;
    }

    /**
     * {pressure, temperature, ignored (1)} of last week's highest reading, or null.
     */
    public void setLastWeekMaxPressure(float[] lastWeekMaxPressure)
    {
        this.lastWeekMaxPressure = lastWeekMaxPressure;
    }

    public void setTireFactor(UVP_TIRE_FACTOR tireFactor)
    {
        this.tireFactor = tireFactor;
    }

    private UVS_TIRE params()
    {
        // A fresh default UVS_TIRE is built on every call when none was set; nothing is cached, so
        // changes made to it are lost.
        return params == null ? new UVS_TIRE() : params;
    }

    // --------------------------------------- 读数 ------------------------------------------------

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getIndex()
    {
        return index;
    }

    public float getPressure()
    {
        return pressure;
    }

    public float getTemperature()
    {
        return temperature;
    }

    public Date getCheckDate()
    {
        return checkDate;
    }

    public long getDataTime()
    {
        return dataTime;
    }

    public boolean isInvalidData()
    {
        return !valid;
    }

    public boolean isErrorData()
    {
        return errorData;
    }

    public boolean isBatteryLow()
    {
        return batteryLow;
    }

    public boolean isPowerOff()
    {
        return powerOff;
    }

    public boolean isUpdate()
    {
        return update;
    }

    public boolean isShowBatteryLowWhileDriving()
    {
        return valid && batteryLow && !powerOff;
    }

    /**
     * PSI with the balance correction, not below 0.
     */
    public float getPressureAfterAdjust()
    {
        // Example: 32.0 psi with P_ADJUST -1.5 gives 30.5; 1.0 psi with an adjustment of -2 gives
        // 0 instead of -1.
        return Math.max(0, pressure + params().getP_ADJUST());
    }

    public float getPressureAfterAdjust(int unit)
    {
        // The raw pressure and the adjustment are passed separately, and ANALYZE_ROUTE_TIRE does
        // both the correction and the unit conversion.
        return ANALYZE_ROUTE_TIRE.getPressureAfterAdjustByUnit(unit, pressure, params().getP_ADJUST());
    }

    public String getTirePressureByUnit()
    {
        return String.valueOf(getPressureAfterAdjust(params().getP_UNIT()));
    }

    public float getTirePressureByKm_Cm2()
    {
        // Example: an adjusted 30 psi times 0.070307 gives about 2.109 kgf/cm².
        return getPressureAfterAdjust() * KG_CM2_PER_PSI;
    }

    /**
     * How far the pressure fell from last week's highest reading, in the shown unit; 0 without
     * that reading.
     */
    public float getSlowDownValue()
    {
        if (lastWeekMaxPressure == null || lastWeekMaxPressure.length == 0) return 0;
        // The drop uses the raw pressure, not the adjusted one, and a rise above last week's
        // maximum gives 0; e.g. a maximum of 34 and a reading of 31.5 give 2.5 psi.
        float drop = Math.max(0, lastWeekMaxPressure[0] - pressure);
        switch (params().getP_UNIT())
        {
            case UVS_TIRE.UNIT_PSI:
                return drop;
            case UVS_TIRE.UNIT_KPA:
                return drop * UVS_TIRE.KPA_PER_PSI;
        }
        // Any unit other than PSI or kPa is handled as bar here.
        return drop / UVS_TIRE.PSI_PER_BAR;
    }

    private boolean isSlowLeak()
    {
        if (lastWeekMaxPressure == null || lastWeekMaxPressure.length < 1) return false;
        // 用户选择忽略
        if (lastWeekMaxPressure.length > 2 && lastWeekMaxPressure[2] == 1) return false;
        // The drop from last week's maximum must be strictly greater than the threshold, using raw
        // pressure; e.g. maximum 34, reading 32, threshold 2 gives a drop of 2, which is not a
        // slow leak.
        if (lastWeekMaxPressure[0] - pressure <= params().getDescPressurePsi()) return false;
        // 有温度系数时，扣除温度变化带来的压降
        if (tireFactor != null && tireFactor.isOpenConfig()) return tireFactor.checkSlowDesc(index, pressure, temperature);
        return true;
    }

    public boolean isTemperatureTooHigh()
    {
        // Only a temperature strictly above T_HIGH counts, and invalid readings never do.
        return valid && temperature > params().getT_HIGH();
    }

    // --------------------------------------- 状态 ------------------------------------------------

    public int getPressureState()
    {
        // Invalid or faulty readings report normal pressure; their problem shows up in
        // getTireState or getDeviceState instead.
        if (!valid || errorData) return PRESSURE_NORMAL;
        UVS_TIRE setting = params();
        float value = getPressureAfterAdjust();
        // The order of the checks sets their priority (leak flag, low, high, slow leak) and only
        // the first match is returned; the limits are compared with the adjusted pressure.
        if (pressureLeak) return PRESSURE_FAST_LEAK;
        if (setting.isMinAlarm() && value < setting.getMinPressurePsi()) return PRESSURE_LOW;
        if (setting.isMaxAlarm() && value > setting.getMaxPressurePsi()) return PRESSURE_HIGH;
        if (isSlowLeak()) return PRESSURE_SLOW_LEAK;
        return PRESSURE_NORMAL;
    }

    public int getTireState()
    {
        // An invalid reading gives tire state 0, the same as a healthy tire; the missing data
        // shows up only in the device state.
        if (!valid) return 0;
        if (errorData) return TIRE_SENSOR_ERROR;
        int pressureState = getPressureState();
        // A pressure problem outranks heat, so a hot tire that is also low reports PRESSURE_LOW.
        if (pressureState != PRESSURE_NORMAL) return pressureState;
        return isTemperatureTooHigh() ? TIRE_TEMPERATURE_HIGH : 0;
    }

    public int getDeviceState()
    {
        if (powerOff) return DEVICE_POWER_OFF;
        if (!valid) return DEVICE_NO_DATA;
        if (batteryLow) return DEVICE_BATTERY_LOW;
        return DEVICE_NORMAL;
    }

    public String getPressureStateErrorMessage()
    {
        // PRESSURE_NORMAL matches no case and falls through to the empty string.
        switch (getPressureState())
        {
            case PRESSURE_LOW:
                return "胎压过低";
            case PRESSURE_HIGH:
                return "胎压过高";
            case PRESSURE_SLOW_LEAK:
                return "缓慢漏气";
            case PRESSURE_FAST_LEAK:
                return "快速漏气";
        }
        return "";
    }

    public String getTireStateErrorMessage()
    {
        // Codes 1 to 4 fall through to getPressureStateErrorMessage, which computes the pressure
        // state again.
        switch (getTireState())
        {
            case TIRE_SENSOR_ERROR:
                return "传感器故障";
            case TIRE_TEMPERATURE_HIGH:
                return "胎温过高";
            case 0:
                return "";
        }
        return getPressureStateErrorMessage();
    }

    public String getDeviceStateErrorMessage()
    {
        switch (getDeviceState())
        {
            case DEVICE_NO_DATA:
                return "未接收到数据";
            case DEVICE_POWER_OFF:
                return "电量耗尽";
            case DEVICE_BATTERY_LOW:
                return "电量低";
        }
        return "";
    }

    // --------------------------------------- JSON ------------------------------------------------

    @Override
    protected void fromJson(JSONObject json)
    {
        // Each read passes the field's current value as the fallback argument; checkDate is the
        // only field read without one.
        UV_ID = getInt(json, "UV_ID", UV_ID);
        index = getInt(json, "I", index);
        pressure = getFloat(json, "P", pressure);
        temperature = getFloat(json, "T", temperature);
        valid = getBoolean(json, "V", valid);
        batteryLow = getBoolean(json, "BL", batteryLow);
        powerOff = getBoolean(json, "PO", powerOff);
        errorData = getBoolean(json, "E", errorData);
        update = getBoolean(json, "U", update);
        pressureLeak = getBoolean(json, "L", pressureLeak);
        checkDate = getTime(json, "D");
        dataTime = getLong(json, "DT", dataTime);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            json.put("UV_ID", UV_ID);
            json.put("I", index);
            // The floats are widened to double before put, so the stored text may show extra float
            // rounding digits.
            json.put("P", (double) pressure);
            json.put("T", (double) temperature);
            json.put("V", valid);
            json.put("BL", batteryLow);
            json.put("PO", powerOff);
            json.put("E", errorData);
            json.put("U", update);
            json.put("L", pressureLeak);
            putTime(json, "D", checkDate);
            json.put("DT", dataTime);
        } catch (JSONException e)
        {
            // The JSONException is only printed, and json keeps whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
    }
}
