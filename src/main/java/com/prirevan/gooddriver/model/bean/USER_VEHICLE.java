/*
 * Models one user vehicle as a bag of JSON-keyed fields, almost all of them plain getter and
 * setter pairs, plus a few queries built on top. getBrandSeries and getSeriesType build display
 * text through the private join helper, hasObdDevice, hasObdHUDDevice and hasTireDevice test which
 * devices are attached, and isShowing compares this vehicle with the one VehicleControler
 * currently shows. Two fields are held only in memory: getVehicleSetting returns null until
 * setSetting runs, and hasMirror stays false until the static onDataSetChanged has been called for
 * this instance, so both must be filled after each construction or parse.
 */
package com.prirevan.gooddriver.model.bean;

import android.content.Context;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;

import java.util.Date;

/**
 * A vehicle of the user, as the server sends it inside USER.USER_VEHICLEs. Field names are the JSON
 * keys (VehicleDataUploadTask sets them by name). DEVICE is the OBD adapter and HUD the head-up
 * display bound to it, null when none. The vehicle settings (UVS) and the rearview flag are
 * attached at run time and never serialised.
 */
public class USER_VEHICLE extends Bean
{
    private String DB_LOGO_NEW = null;
    private String DB_NAME = null;
    /**
     * Numeric and boolean fields have no initialiser, so they start at 0, 0f or false, and a zero
     * read back can mean either a sent zero or a value never set.
     */
    private int DB_SUPPORT_FLI;
    /**
     * The field has the same name as its type; in an expression Java resolves DEVICE to this
     * field, so a static member of the DEVICE class must be reached through its full name inside
     * this class.
     */
    private DEVICE DEVICE = null;
    private String DGT_FRONT_TIRES = null;
    private String DGT_GEARBOXES = null;
    private String DGT_REAR_TIRES = null;
    /**
     * Shares its name with its type, the same as DEVICE above, so the same name-resolution rule
     * applies.
     */
    private DICT_VEHICLE_NEW DICT_VEHICLE_NEW = null;
    private int DVN_ID;
    private int DVN_PL;
    private int DVN_SUPPORT_FLI;
    private String DVS_NAME = null;
    private String DV_MODEL = null;
    private int DV_SUPPORT_FLI;
    private int DV_WEIGHT;
    /**
     * Uses the same DEVICE type as the adapter; hasObdHUDDevice tests only that this reference is
     * non-null.
     */
    private DEVICE HUD = null;
    /**
     * Date objects are mutable and the getters return the held object, so changing a returned Date
     * changes this vehicle too.
     */
    private Date R_LAST_START_TIME = null;
    private String UVP_CL = null;
    private String UVP_TIRE_FACTOR = null;
    private String UV_ACC_ADJUST = null;
    private int UV_AGE;
    private float UV_B_AVG_KM;
    private float UV_CAN_OIL_PER;
    private float UV_CAN_OIL_VOLUME;
    private String UV_CITY = null;
    /**
     * Kept as raw text; nothing in this class parses either this or UV_COMMON_JSON_INNER.
     */
    private String UV_COMMON_JSON = null;
    private String UV_COMMON_JSON_INNER = null;
    private float UV_CURRENT_MILEAGE;
    private String UV_FUEL_PARAMS = null;
    private String UV_GAS = null;
    private String UV_GEAR_CHANGE_RULES = null;
    private int UV_ID;
    private int UV_IS_STAT_ELE;
    private String UV_LAST_STATION = null;
    private Date UV_LAST_STAYTIME = null;
    private String UV_LAST_TIRE = null;
    private float UV_MIN_APP_D;
    private float UV_MIN_TP;
    private float UV_OIL_PERCENT;
    private Date UV_OIL_UPDATE_TIME = null;
    private int UV_OIL_VOLUME;
    private boolean UV_RATIOINTERVAL_FINAL;
    private String UV_RATIO_INTERVAL = null;
    private String UV_SUPPORT_COMMAND = null;
    private int UV_SUPPORT_FLI;
    private float UV_T_AVG_FC_KM;
    private float UV_T_MILEAGE;
    private float UV_WHEEL_CIRCUMFERENCE;
    private String UV_ZEROFUEL_RULE = null;
    private int U_ID;
    private Date UV_CORRECTIONTIME = null;
    /**
     * 默认车辆 1:是
     */
    private int UV_DEFAULT;
    /**
     * OBD协议（0: 自动）
     */
    private int UV_PROTOCOL;
    /**
     * 油价（元/升）
     */
    private float UV_GAS_PRICE;

    /**
     * Null after construction or parsing until setSetting is called, so every caller of
     * getVehicleSetting must handle null.
     */
    private transient UVS mSetting;
    /**
     * Stays false on a new instance and keeps its last value until onDataSetChanged runs again,
     * even if the rearview store has changed since.
     */
    private transient boolean mHasMirror;

    public String getDB_LOGO_NEW()
    {
        return DB_LOGO_NEW;
    }

    public void setDB_LOGO_NEW(String DB_LOGO_NEW)
    {
        this.DB_LOGO_NEW = DB_LOGO_NEW;
    }

    public String getDB_NAME()
    {
        return DB_NAME;
    }

    public void setDB_NAME(String DB_NAME)
    {
        this.DB_NAME = DB_NAME;
    }

    public int getDB_SUPPORT_FLI()
    {
        return DB_SUPPORT_FLI;
    }

    public void setDB_SUPPORT_FLI(int DB_SUPPORT_FLI)
    {
        this.DB_SUPPORT_FLI = DB_SUPPORT_FLI;
    }

    public DEVICE getDEVICE()
    {
        return DEVICE;
    }

    /**
     * Passing null makes both hasObdDevice and hasTireDevice return false.
     */
    public void setDEVICE(DEVICE DEVICE)
    {
        this.DEVICE = DEVICE;
    }

    public String getDGT_FRONT_TIRES()
    {
        return DGT_FRONT_TIRES;
    }

    public void setDGT_FRONT_TIRES(String DGT_FRONT_TIRES)
    {
        this.DGT_FRONT_TIRES = DGT_FRONT_TIRES;
    }

    public String getDGT_GEARBOXES()
    {
        return DGT_GEARBOXES;
    }

    public void setDGT_GEARBOXES(String DGT_GEARBOXES)
    {
        this.DGT_GEARBOXES = DGT_GEARBOXES;
    }

    public String getDGT_REAR_TIRES()
    {
        return DGT_REAR_TIRES;
    }

    public void setDGT_REAR_TIRES(String DGT_REAR_TIRES)
    {
        this.DGT_REAR_TIRES = DGT_REAR_TIRES;
    }

    public DICT_VEHICLE_NEW getDICT_VEHICLE_NEW()
    {
        return DICT_VEHICLE_NEW;
    }

    public void setDICT_VEHICLE_NEW(DICT_VEHICLE_NEW DICT_VEHICLE_NEW)
    {
        this.DICT_VEHICLE_NEW = DICT_VEHICLE_NEW;
    }

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public int getDVN_PL()
    {
        return DVN_PL;
    }

    public void setDVN_PL(int DVN_PL)
    {
        this.DVN_PL = DVN_PL;
    }

    public int getDVN_SUPPORT_FLI()
    {
        return DVN_SUPPORT_FLI;
    }

    public void setDVN_SUPPORT_FLI(int DVN_SUPPORT_FLI)
    {
        this.DVN_SUPPORT_FLI = DVN_SUPPORT_FLI;
    }

    public String getDVS_NAME()
    {
        return DVS_NAME;
    }

    public void setDVS_NAME(String DVS_NAME)
    {
        this.DVS_NAME = DVS_NAME;
    }

    public String getDV_MODEL()
    {
        return DV_MODEL;
    }

    public void setDV_MODEL(String DV_MODEL)
    {
        this.DV_MODEL = DV_MODEL;
    }

    public int getDV_SUPPORT_FLI()
    {
        return DV_SUPPORT_FLI;
    }

    public void setDV_SUPPORT_FLI(int DV_SUPPORT_FLI)
    {
        this.DV_SUPPORT_FLI = DV_SUPPORT_FLI;
    }

    public int getDV_WEIGHT()
    {
        return DV_WEIGHT;
    }

    public void setDV_WEIGHT(int DV_WEIGHT)
    {
        this.DV_WEIGHT = DV_WEIGHT;
    }

    public DEVICE getHUD()
    {
        return HUD;
    }

    /**
     * Passing null makes hasObdHUDDevice return false.
     */
    public void setHUD(DEVICE HUD)
    {
        this.HUD = HUD;
    }

    public Date getR_LAST_START_TIME()
    {
        return R_LAST_START_TIME;
    }

    public void setR_LAST_START_TIME(Date R_LAST_START_TIME)
    {
        this.R_LAST_START_TIME = R_LAST_START_TIME;
    }

    public String getUVP_CL()
    {
        return UVP_CL;
    }

    public void setUVP_CL(String UVP_CL)
    {
        this.UVP_CL = UVP_CL;
    }

    public String getUVP_TIRE_FACTOR()
    {
        return UVP_TIRE_FACTOR;
    }

    public void setUVP_TIRE_FACTOR(String UVP_TIRE_FACTOR)
    {
        this.UVP_TIRE_FACTOR = UVP_TIRE_FACTOR;
    }

    public String getUV_ACC_ADJUST()
    {
        return UV_ACC_ADJUST;
    }

    public void setUV_ACC_ADJUST(String UV_ACC_ADJUST)
    {
        this.UV_ACC_ADJUST = UV_ACC_ADJUST;
    }

    public int getUV_AGE()
    {
        return UV_AGE;
    }

    public void setUV_AGE(int UV_AGE)
    {
        this.UV_AGE = UV_AGE;
    }

    public float getUV_B_AVG_KM()
    {
        return UV_B_AVG_KM;
    }

    public void setUV_B_AVG_KM(float UV_B_AVG_KM)
    {
        this.UV_B_AVG_KM = UV_B_AVG_KM;
    }

    public float getUV_CAN_OIL_PER()
    {
        return UV_CAN_OIL_PER;
    }

    public void setUV_CAN_OIL_PER(float UV_CAN_OIL_PER)
    {
        this.UV_CAN_OIL_PER = UV_CAN_OIL_PER;
    }

    public float getUV_CAN_OIL_VOLUME()
    {
        return UV_CAN_OIL_VOLUME;
    }

    public void setUV_CAN_OIL_VOLUME(float UV_CAN_OIL_VOLUME)
    {
        this.UV_CAN_OIL_VOLUME = UV_CAN_OIL_VOLUME;
    }

    public String getUV_CITY()
    {
        return UV_CITY;
    }

    public void setUV_CITY(String UV_CITY)
    {
        this.UV_CITY = UV_CITY;
    }

    public String getUV_COMMON_JSON()
    {
        return UV_COMMON_JSON;
    }

    public void setUV_COMMON_JSON(String UV_COMMON_JSON)
    {
        this.UV_COMMON_JSON = UV_COMMON_JSON;
    }

    public String getUV_COMMON_JSON_INNER()
    {
        return UV_COMMON_JSON_INNER;
    }

    public void setUV_COMMON_JSON_INNER(String UV_COMMON_JSON_INNER)
    {
        this.UV_COMMON_JSON_INNER = UV_COMMON_JSON_INNER;
    }

    public float getUV_CURRENT_MILEAGE()
    {
        return UV_CURRENT_MILEAGE;
    }

    public void setUV_CURRENT_MILEAGE(float UV_CURRENT_MILEAGE)
    {
        this.UV_CURRENT_MILEAGE = UV_CURRENT_MILEAGE;
    }

    public String getUV_FUEL_PARAMS()
    {
        return UV_FUEL_PARAMS;
    }

    public void setUV_FUEL_PARAMS(String UV_FUEL_PARAMS)
    {
        this.UV_FUEL_PARAMS = UV_FUEL_PARAMS;
    }

    public String getUV_GAS()
    {
        return UV_GAS;
    }

    public void setUV_GAS(String UV_GAS)
    {
        this.UV_GAS = UV_GAS;
    }

    public String getUV_GEAR_CHANGE_RULES()
    {
        return UV_GEAR_CHANGE_RULES;
    }

    public void setUV_GEAR_CHANGE_RULES(String UV_GEAR_CHANGE_RULES)
    {
        this.UV_GEAR_CHANGE_RULES = UV_GEAR_CHANGE_RULES;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    /**
     * UV_ID is the key both isShowing and onDataSetChanged use, so changing it changes which shown
     * vehicle matches and which rearview record is looked up.
     */
    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getUV_IS_STAT_ELE()
    {
        return UV_IS_STAT_ELE;
    }

    public void setUV_IS_STAT_ELE(int UV_IS_STAT_ELE)
    {
        this.UV_IS_STAT_ELE = UV_IS_STAT_ELE;
    }

    public String getUV_LAST_STATION()
    {
        return UV_LAST_STATION;
    }

    public void setUV_LAST_STATION(String UV_LAST_STATION)
    {
        this.UV_LAST_STATION = UV_LAST_STATION;
    }

    public Date getUV_LAST_STAYTIME()
    {
        return UV_LAST_STAYTIME;
    }

    public void setUV_LAST_STAYTIME(Date UV_LAST_STAYTIME)
    {
        this.UV_LAST_STAYTIME = UV_LAST_STAYTIME;
    }

    public String getUV_LAST_TIRE()
    {
        return UV_LAST_TIRE;
    }

    public void setUV_LAST_TIRE(String UV_LAST_TIRE)
    {
        this.UV_LAST_TIRE = UV_LAST_TIRE;
    }

    public float getUV_MIN_APP_D()
    {
        return UV_MIN_APP_D;
    }

    public void setUV_MIN_APP_D(float UV_MIN_APP_D)
    {
        this.UV_MIN_APP_D = UV_MIN_APP_D;
    }

    public float getUV_MIN_TP()
    {
        return UV_MIN_TP;
    }

    public void setUV_MIN_TP(float UV_MIN_TP)
    {
        this.UV_MIN_TP = UV_MIN_TP;
    }

    public float getUV_OIL_PERCENT()
    {
        return UV_OIL_PERCENT;
    }

    public void setUV_OIL_PERCENT(float UV_OIL_PERCENT)
    {
        this.UV_OIL_PERCENT = UV_OIL_PERCENT;
    }

    public Date getUV_OIL_UPDATE_TIME()
    {
        return UV_OIL_UPDATE_TIME;
    }

    public void setUV_OIL_UPDATE_TIME(Date UV_OIL_UPDATE_TIME)
    {
        this.UV_OIL_UPDATE_TIME = UV_OIL_UPDATE_TIME;
    }

    public int getUV_OIL_VOLUME()
    {
        return UV_OIL_VOLUME;
    }

    public void setUV_OIL_VOLUME(int UV_OIL_VOLUME)
    {
        this.UV_OIL_VOLUME = UV_OIL_VOLUME;
    }

    public boolean getUV_RATIOINTERVAL_FINAL()
    {
        return UV_RATIOINTERVAL_FINAL;
    }

    public void setUV_RATIOINTERVAL_FINAL(boolean UV_RATIOINTERVAL_FINAL)
    {
        this.UV_RATIOINTERVAL_FINAL = UV_RATIOINTERVAL_FINAL;
    }

    public String getUV_RATIO_INTERVAL()
    {
        return UV_RATIO_INTERVAL;
    }

    public void setUV_RATIO_INTERVAL(String UV_RATIO_INTERVAL)
    {
        this.UV_RATIO_INTERVAL = UV_RATIO_INTERVAL;
    }

    public String getUV_SUPPORT_COMMAND()
    {
        return UV_SUPPORT_COMMAND;
    }

    public void setUV_SUPPORT_COMMAND(String UV_SUPPORT_COMMAND)
    {
        this.UV_SUPPORT_COMMAND = UV_SUPPORT_COMMAND;
    }

    public int getUV_SUPPORT_FLI()
    {
        return UV_SUPPORT_FLI;
    }

    public void setUV_SUPPORT_FLI(int UV_SUPPORT_FLI)
    {
        this.UV_SUPPORT_FLI = UV_SUPPORT_FLI;
    }

    public float getUV_T_AVG_FC_KM()
    {
        return UV_T_AVG_FC_KM;
    }

    public void setUV_T_AVG_FC_KM(float UV_T_AVG_FC_KM)
    {
        this.UV_T_AVG_FC_KM = UV_T_AVG_FC_KM;
    }

    public float getUV_T_MILEAGE()
    {
        return UV_T_MILEAGE;
    }

    public void setUV_T_MILEAGE(float UV_T_MILEAGE)
    {
        this.UV_T_MILEAGE = UV_T_MILEAGE;
    }

    public float getUV_WHEEL_CIRCUMFERENCE()
    {
        return UV_WHEEL_CIRCUMFERENCE;
    }

    public void setUV_WHEEL_CIRCUMFERENCE(float UV_WHEEL_CIRCUMFERENCE)
    {
        this.UV_WHEEL_CIRCUMFERENCE = UV_WHEEL_CIRCUMFERENCE;
    }

    public String getUV_ZEROFUEL_RULE()
    {
        return UV_ZEROFUEL_RULE;
    }

    public void setUV_ZEROFUEL_RULE(String UV_ZEROFUEL_RULE)
    {
        this.UV_ZEROFUEL_RULE = UV_ZEROFUEL_RULE;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public void setUV_CORRECTIONTIME(Date UV_CORRECTIONTIME)
    {
        this.UV_CORRECTIONTIME = UV_CORRECTIONTIME;
    }

    /**
     * Only the value 1 makes isDefault true.
     */
    public void setUV_DEFAULT(int UV_DEFAULT)
    {
        this.UV_DEFAULT = UV_DEFAULT;
    }

    public boolean isDefault()
    {
        // Exact match only: 0, the starting value, and any other number such as 2 give false.
        return UV_DEFAULT == 1;
    }

    /**
     * Returns the raw UV_PROTOCOL code; no range check is made here, so any int stored by
     * setProtocol comes back unchanged.
     */
    public int getProtocol()
    {
        return UV_PROTOCOL;
    }

    public void setProtocol(int protocol)
    {
        this.UV_PROTOCOL = protocol;
    }

    /**
     * Returns UV_GAS_PRICE; an unset price reads as 0f, not as missing.
     */
    public float getPrice()
    {
        return UV_GAS_PRICE;
    }

    public void setPrice(float price)
    {
        this.UV_GAS_PRICE = price;
    }

    /**
     * 品牌 + 车系, e.g. "大众 朗逸"; the parts that are missing are left out.
     */
    public String getBrandSeries()
    {
        // DB_NAME "大众" with DVS_NAME null gives "大众", with no trailing space.
        return join(DB_NAME, DVS_NAME);
    }

    /**
     * 车系 + 车型
     */
    public String getSeriesType()
    {
        // DVS_NAME null with DV_MODEL "朗逸" gives "朗逸"; both missing gives "".
        return join(DVS_NAME, DV_MODEL);
    }

    /**
     * Treats null and empty alike and never returns null, so its result can go straight into a
     * text view.
     */
    private static String join(String a, String b)
    {
        // When a is missing, b is returned as it is, or "" when b is null; for example (null, "")
        // and (null, null) both give "".
        if (a == null || a.length() == 0) return b == null ? "" : b;
        // Reached only with a non-empty, so no stray space is added; ("大众", null) gives "大众".
        if (b == null || b.length() == 0) return a;
        // Adds exactly one space and trims nothing, so ("大众 ", "朗逸") keeps both spaces.
        return a + " " + b;
    }

    public UVS getVehicleSetting()
    {
        return mSetting;
    }

    public void setSetting(UVS setting)
    {
        this.mSetting = setting;
    }

    public boolean hasObdDevice()
    {
        // Tests only that a DEVICE object is attached; none of its fields are read.
        return DEVICE != null;
    }

    public boolean hasObdHUDDevice()
    {
        return HUD != null;
    }

    /**
     * The OBD adapter carries tire pressure sensors (ATT).
     */
    public boolean hasTireDevice()
    {
        // The && stops a null DEVICE from reaching DeviceControler; the tire check then runs on
        // the version that getDeviceVersion derives from the adapter.
        return DEVICE != null && DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(DEVICE));
    }

    /**
     * A rearview device is bound; set by onDataSetChanged.
     */
    public boolean hasMirror()
    {
        return mHasMirror;
    }

    /**
     * This is the vehicle shown on the main screen.
     */
    public boolean isShowing()
    {
        // Looked up on every call, so the answer follows whichever vehicle VehicleControler shows
        // at that moment.
        USER_VEHICLE show = VehicleControler.getShowVehicle();
        // Compares by UV_ID, not by reference, so a separate copy with the same id also counts as
        // showing; no shown vehicle gives false.
        return show != null && show.getUV_ID() == UV_ID;
    }

    /**
     * Refreshes what the vehicle knows from local stores (the bound rearview device).
     */
    public static void onDataSetChanged(Context context, USER_VEHICLE vehicle)
    {
        // A null vehicle is ignored instead of raising an exception.
        if (vehicle == null) return;
        // Looks up the local rearview store by UV_ID: a found record sets the flag true, no record
        // sets it false, and the earlier value is overwritten in both cases.
        vehicle.mHasMirror = UserRearviewDevice.getUserRearviewDevice(context, vehicle.getUV_ID()) != null;
    }
}
