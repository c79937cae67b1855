/*
 * Holds one vehicle-dictionary entry for the selection screens. fromJsonString parses one from
 * text and fromVehicle copies one from a user's vehicle; toVehicleDict turns brand, logo, series
 * and volume back into a dictionary row. The getters expose the stored fields. The setters cover
 * the first flag, the children, the search type and the transient pinyin, key and open fields that
 * the lists use.
 */
package com.prirevan.gooddriver_connect.ui.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.DICT_VEHICLE_NEW;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the vehicle dictionary as the selection screens use it: a brand (with its series as
 * CHILDs), a series, or a model with its gas, volume, tires and gearbox. It travels between the
 * screens as JSON; field names are the JSON keys. pinyin and key only sort and index the lists.
 */
public class DictVehicle extends BaseJson
{
    /**
     * Set by fromVehicle from the user's vehicle; entries read from the dictionary itself may
     * leave it 0.
     */
    private int UV_ID;
    private int DVN_ID;
    private String DVN_BRAND;
    private String DVN_BRAND_LOGO;
    private String DVN_SERIES;
    private String DVN_TYPE;
    private String DVN_GAS;
    /**
     * 排量（L）
     */
    private int DVN_VOLUME;
    private String DVN_FRONT_TIRES;
    private String DVN_REAR_TIRES;
    /**
     * 挡位数，0: 未知
     */
    private int DVN_GEARBOXES;
    private String DVN_GEARBOXES_TYPE;
    /**
     * 年款
     */
    private int DVN_NOTICE_DATE;
    private int VEHICLE_COUNT;
    /**
     * 2: 车系搜索 3: 车型搜索
     */
    private int SEARCH_RESULT_TYPE;
    /**
     * Written by setFirst and read by isFirst; fromVehicle leaves it false.
     */
    private boolean FIRST;
    /**
     * Nested entries, for example a brand's series. getChilds hands out this list itself, while
     * setChilds stores a copy.
     */
    private List<DictVehicle> CHILDs;

    /**
     * Transient, so Java serialization skips it along with key and open.
     */
    private transient String pinyin;
    private transient String key;
    private transient boolean open;

    /**
     * Null for null or unreadable text.
     */
    public static DictVehicle fromJsonString(String json)
    {
        return json == null ? null : (DictVehicle) new DictVehicle().parseJson(json);
    }

    /**
     * The vehicle must not be null. Only ids, names, logo, model, gas, volume and tires are
     * copied; gearbox data, year, count, search type, flag and children keep their defaults of 0,
     * null or false.
     */
    public static DictVehicle fromVehicle(USER_VEHICLE vehicle)
    {
        DictVehicle dictVehicle = new DictVehicle();
        dictVehicle.UV_ID = vehicle.getUV_ID();
        dictVehicle.DVN_ID = vehicle.getDVN_ID();
        dictVehicle.DVN_BRAND = vehicle.getDB_NAME();
        dictVehicle.DVN_BRAND_LOGO = vehicle.getDB_LOGO_NEW();
        dictVehicle.DVN_SERIES = vehicle.getDVS_NAME();
        dictVehicle.DVN_TYPE = vehicle.getDV_MODEL();
        dictVehicle.DVN_GAS = vehicle.getUV_GAS();
        dictVehicle.DVN_VOLUME = vehicle.getUV_OIL_VOLUME();
        dictVehicle.DVN_FRONT_TIRES = vehicle.getDGT_FRONT_TIRES();
        dictVehicle.DVN_REAR_TIRES = vehicle.getDGT_REAR_TIRES();
        return dictVehicle;
    }

    /**
     * The dictionary row kept with the vehicle.
     */
    public DICT_VEHICLE_NEW toVehicleDict()
    {
        DICT_VEHICLE_NEW dict = new DICT_VEHICLE_NEW();
        dict.setDVN_BRAND(DVN_BRAND);
        dict.setDVN_BRAND_LOGO(DVN_BRAND_LOGO);
        dict.setDVN_SERIES(DVN_SERIES);
        // The int volume times 1000: a volume of 2 gives 2000.
        dict.setDVN_PL(Math.round(DVN_VOLUME * 1000));
        return dict;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public int getDVN_ID()
    {
        return DVN_ID;
    }

    public String getBrand()
    {
        return DVN_BRAND;
    }

    public String getLogo()
    {
        return DVN_BRAND_LOGO;
    }

    public String getSeries()
    {
        return DVN_SERIES;
    }

    public String getType()
    {
        return DVN_TYPE;
    }

    public String getGas()
    {
        return DVN_GAS;
    }

    public int getVolume()
    {
        return DVN_VOLUME;
    }

    public String getFrontTires()
    {
        return DVN_FRONT_TIRES;
    }

    public String getRearTires()
    {
        return DVN_REAR_TIRES;
    }

    public int getGearBoxes()
    {
        return DVN_GEARBOXES;
    }

    /**
     * Never null; a missing gearbox type reads as "".
     */
    public String getGearBoxesType()
    {
        return DVN_GEARBOXES_TYPE == null ? "" : DVN_GEARBOXES_TYPE;
    }

    public int getNoticeDate()
    {
        return DVN_NOTICE_DATE;
    }

    public int getVehicleCount()
    {
        return VEHICLE_COUNT;
    }

    public void setSearchResultType(int searchResultType)
    {
        this.SEARCH_RESULT_TYPE = searchResultType;
    }

    public boolean isFirst()
    {
        return FIRST;
    }

    public void setFirst(boolean first)
    {
        this.FIRST = first;
    }

    public List<DictVehicle> getChilds()
    {
        return CHILDs;
    }

    /**
     * A null list stays null, so getChilds can return null.
     */
    public void setChilds(List<DictVehicle> childs)
    {
        this.CHILDs = childs == null ? null : new ArrayList<>(childs);
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        this.pinyin = pinyin;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public boolean isOpen()
    {
        return open;
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }
}
