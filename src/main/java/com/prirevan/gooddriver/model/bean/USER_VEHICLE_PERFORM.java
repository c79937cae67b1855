/*
 * Holds one vehicle performance record as JSON-keyed fields: brand, series and model text, fifteen
 * UVP_ACL_ float results, three list-valued strings, a start time and address, a type and the ids.
 * Each method reads or writes one field only, so no value is computed, converted or checked
 * against another here.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_PERFORM extends Bean
{
    /**
     * These three use the same keys as USER_VEHICLE, but this class has no join helper such as
     * getBrandSeries, so display text must be built elsewhere.
     */
    private String DB_NAME = null;
    private String DVS_NAME = null;
    private String DV_MODEL = null;
    /**
     * LUVP_ID and UVP_ID are separate ints; nothing in this class keeps them in step.
     */
    private int LUVP_ID;
    /**
     * Starts at 0 like every int here, so a record whose LUVP_UPLOAD was never set reads as 0.
     */
    private int LUVP_UPLOAD;
    private int LUVP_UV_DISPLACEMENT;
    private String LUVP_UV_GAS = null;
    /**
     * Every result starts at 0f, so a result that was never set can't be told apart from a
     * measured zero.
     */
    private float UVP_ACL_EIGHTY;
    private float UVP_ACL_EIGHTY_TO_HUND_TWENTY;
    private float UVP_ACL_FORTY;
    private float UVP_ACL_FORTY_TO_EIGHTY;
    /**
     * Float results are not exact decimals: 6.15f prints as "6.15" but widens to the double
     * 6.150000095367432, so compare results with a tolerance rather than ==.
     */
    private float UVP_ACL_HUNDRED;
    private float UVP_ACL_HUND_TWENTY;
    private float UVP_ACL_MILEAGE_FOUR_HUNDRED;
    /**
     * Each MILEAGE result has a _VSS twin stored on its own; no method relates the pair, and
     * setting one leaves the other untouched.
     */
    private float UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS;
    private float UVP_ACL_MILEAGE_HUNDRED;
    private float UVP_ACL_MILEAGE_HUNDRED_VSS;
    private float UVP_ACL_MILEAGE_THREE_HUNDRED;
    private float UVP_ACL_MILEAGE_THREE_HUNDRED_VSS;
    private float UVP_ACL_MILEAGE_TWO_HUNDRED;
    private float UVP_ACL_MILEAGE_TWO_HUNDRED_VSS;
    private float UVP_ACL_SIXTY;
    /**
     * The three list fields are single strings; this class never splits them or checks that they
     * hold the same number of items.
     */
    private String UVP_ARLINE_G_LIST = null;
    private String UVP_ARLINE_SPEED_LIST = null;
    private String UVP_ARLINE_TIME_LIST = null;
    private int UVP_ID;
    /**
     * A float like the results, starting at 0f.
     */
    private float UVP_MAX_VSS;
    private String UVP_START_ADDRESS = null;
    /**
     * Date is mutable and getUVP_START_TIME returns the held object, so changing the returned Date
     * changes this record.
     */
    private Date UVP_START_TIME = null;
    private String UVP_SURROUND = null;
    /**
     * A plain int with no validation; any value passed to setUVP_TYPE is stored as it is.
     */
    private int UVP_TYPE;
    private int UV_ID;
    private int U_ID;

    public String getDB_NAME()
    {
        return DB_NAME;
    }

    public void setDB_NAME(String DB_NAME)
    {
        this.DB_NAME = DB_NAME;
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

    public int getLUVP_ID()
    {
        return LUVP_ID;
    }

    public void setLUVP_ID(int LUVP_ID)
    {
        this.LUVP_ID = LUVP_ID;
    }

    public int getLUVP_UPLOAD()
    {
        return LUVP_UPLOAD;
    }

    public void setLUVP_UPLOAD(int LUVP_UPLOAD)
    {
        this.LUVP_UPLOAD = LUVP_UPLOAD;
    }

    public int getLUVP_UV_DISPLACEMENT()
    {
        return LUVP_UV_DISPLACEMENT;
    }

    public void setLUVP_UV_DISPLACEMENT(int LUVP_UV_DISPLACEMENT)
    {
        this.LUVP_UV_DISPLACEMENT = LUVP_UV_DISPLACEMENT;
    }

    public String getLUVP_UV_GAS()
    {
        return LUVP_UV_GAS;
    }

    public void setLUVP_UV_GAS(String LUVP_UV_GAS)
    {
        this.LUVP_UV_GAS = LUVP_UV_GAS;
    }

    public float getUVP_ACL_EIGHTY()
    {
        return UVP_ACL_EIGHTY;
    }

    public void setUVP_ACL_EIGHTY(float UVP_ACL_EIGHTY)
    {
        this.UVP_ACL_EIGHTY = UVP_ACL_EIGHTY;
    }

    public float getUVP_ACL_EIGHTY_TO_HUND_TWENTY()
    {
        return UVP_ACL_EIGHTY_TO_HUND_TWENTY;
    }

    public void setUVP_ACL_EIGHTY_TO_HUND_TWENTY(float UVP_ACL_EIGHTY_TO_HUND_TWENTY)
    {
        this.UVP_ACL_EIGHTY_TO_HUND_TWENTY = UVP_ACL_EIGHTY_TO_HUND_TWENTY;
    }

    public float getUVP_ACL_FORTY()
    {
        return UVP_ACL_FORTY;
    }

    public void setUVP_ACL_FORTY(float UVP_ACL_FORTY)
    {
        this.UVP_ACL_FORTY = UVP_ACL_FORTY;
    }

    public float getUVP_ACL_FORTY_TO_EIGHTY()
    {
        return UVP_ACL_FORTY_TO_EIGHTY;
    }

    public void setUVP_ACL_FORTY_TO_EIGHTY(float UVP_ACL_FORTY_TO_EIGHTY)
    {
        this.UVP_ACL_FORTY_TO_EIGHTY = UVP_ACL_FORTY_TO_EIGHTY;
    }

    public float getUVP_ACL_HUNDRED()
    {
        return UVP_ACL_HUNDRED;
    }

    public void setUVP_ACL_HUNDRED(float UVP_ACL_HUNDRED)
    {
        this.UVP_ACL_HUNDRED = UVP_ACL_HUNDRED;
    }

    public float getUVP_ACL_HUND_TWENTY()
    {
        return UVP_ACL_HUND_TWENTY;
    }

    public void setUVP_ACL_HUND_TWENTY(float UVP_ACL_HUND_TWENTY)
    {
        this.UVP_ACL_HUND_TWENTY = UVP_ACL_HUND_TWENTY;
    }

    public float getUVP_ACL_MILEAGE_FOUR_HUNDRED()
    {
        return UVP_ACL_MILEAGE_FOUR_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_FOUR_HUNDRED(float UVP_ACL_MILEAGE_FOUR_HUNDRED)
    {
        this.UVP_ACL_MILEAGE_FOUR_HUNDRED = UVP_ACL_MILEAGE_FOUR_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS()
    {
        return UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS(float UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS)
    {
        this.UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS = UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_HUNDRED()
    {
        return UVP_ACL_MILEAGE_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_HUNDRED(float UVP_ACL_MILEAGE_HUNDRED)
    {
        this.UVP_ACL_MILEAGE_HUNDRED = UVP_ACL_MILEAGE_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_HUNDRED_VSS()
    {
        return UVP_ACL_MILEAGE_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_HUNDRED_VSS(float UVP_ACL_MILEAGE_HUNDRED_VSS)
    {
        this.UVP_ACL_MILEAGE_HUNDRED_VSS = UVP_ACL_MILEAGE_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_THREE_HUNDRED()
    {
        return UVP_ACL_MILEAGE_THREE_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_THREE_HUNDRED(float UVP_ACL_MILEAGE_THREE_HUNDRED)
    {
        this.UVP_ACL_MILEAGE_THREE_HUNDRED = UVP_ACL_MILEAGE_THREE_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_THREE_HUNDRED_VSS()
    {
        return UVP_ACL_MILEAGE_THREE_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_THREE_HUNDRED_VSS(float UVP_ACL_MILEAGE_THREE_HUNDRED_VSS)
    {
        this.UVP_ACL_MILEAGE_THREE_HUNDRED_VSS = UVP_ACL_MILEAGE_THREE_HUNDRED_VSS;
    }

    public float getUVP_ACL_MILEAGE_TWO_HUNDRED()
    {
        return UVP_ACL_MILEAGE_TWO_HUNDRED;
    }

    public void setUVP_ACL_MILEAGE_TWO_HUNDRED(float UVP_ACL_MILEAGE_TWO_HUNDRED)
    {
        this.UVP_ACL_MILEAGE_TWO_HUNDRED = UVP_ACL_MILEAGE_TWO_HUNDRED;
    }

    public float getUVP_ACL_MILEAGE_TWO_HUNDRED_VSS()
    {
        return UVP_ACL_MILEAGE_TWO_HUNDRED_VSS;
    }

    public void setUVP_ACL_MILEAGE_TWO_HUNDRED_VSS(float UVP_ACL_MILEAGE_TWO_HUNDRED_VSS)
    {
        this.UVP_ACL_MILEAGE_TWO_HUNDRED_VSS = UVP_ACL_MILEAGE_TWO_HUNDRED_VSS;
    }

    public float getUVP_ACL_SIXTY()
    {
        return UVP_ACL_SIXTY;
    }

    public void setUVP_ACL_SIXTY(float UVP_ACL_SIXTY)
    {
        this.UVP_ACL_SIXTY = UVP_ACL_SIXTY;
    }

    public String getUVP_ARLINE_G_LIST()
    {
        return UVP_ARLINE_G_LIST;
    }

    public void setUVP_ARLINE_G_LIST(String UVP_ARLINE_G_LIST)
    {
        this.UVP_ARLINE_G_LIST = UVP_ARLINE_G_LIST;
    }

    public String getUVP_ARLINE_SPEED_LIST()
    {
        return UVP_ARLINE_SPEED_LIST;
    }

    public void setUVP_ARLINE_SPEED_LIST(String UVP_ARLINE_SPEED_LIST)
    {
        this.UVP_ARLINE_SPEED_LIST = UVP_ARLINE_SPEED_LIST;
    }

    public String getUVP_ARLINE_TIME_LIST()
    {
        return UVP_ARLINE_TIME_LIST;
    }

    public void setUVP_ARLINE_TIME_LIST(String UVP_ARLINE_TIME_LIST)
    {
        this.UVP_ARLINE_TIME_LIST = UVP_ARLINE_TIME_LIST;
    }

    public int getUVP_ID()
    {
        return UVP_ID;
    }

    public void setUVP_ID(int UVP_ID)
    {
        this.UVP_ID = UVP_ID;
    }

    public float getUVP_MAX_VSS()
    {
        return UVP_MAX_VSS;
    }

    public void setUVP_MAX_VSS(float UVP_MAX_VSS)
    {
        this.UVP_MAX_VSS = UVP_MAX_VSS;
    }

    public String getUVP_START_ADDRESS()
    {
        return UVP_START_ADDRESS;
    }

    public void setUVP_START_ADDRESS(String UVP_START_ADDRESS)
    {
        this.UVP_START_ADDRESS = UVP_START_ADDRESS;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getUVP_START_TIME()
    {
        return UVP_START_TIME;
    }

    /**
     * Stores the caller's Date object itself, so later changes the caller makes to it show up
     * here.
     */
    public void setUVP_START_TIME(Date UVP_START_TIME)
    {
        this.UVP_START_TIME = UVP_START_TIME;
    }

    public String getUVP_SURROUND()
    {
        return UVP_SURROUND;
    }

    public void setUVP_SURROUND(String UVP_SURROUND)
    {
        this.UVP_SURROUND = UVP_SURROUND;
    }

    public int getUVP_TYPE()
    {
        return UVP_TYPE;
    }

    public void setUVP_TYPE(int UVP_TYPE)
    {
        this.UVP_TYPE = UVP_TYPE;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }
}
