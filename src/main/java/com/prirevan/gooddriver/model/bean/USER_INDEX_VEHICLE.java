/*
 * Write-only record held by USER_INDEX: two DGT_ strings, a DICT_VEHICLE_NEW object, the ints
 * DVN_ID and UV_AGE, the string UV_GAS and three UV_ floats, each stored unchecked.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_INDEX_VEHICLE extends Bean
{
    /**
     * Its setter is named setCurrentMileage, not setUV_CURRENT_MILEAGE, so bean-style tools that
     * work from setter names see a property called currentMileage. Renaming the field leaves that
     * setter name unchanged.
     */
    private float UV_CURRENT_MILEAGE;

    private String DGT_FRONT_TIRES = null;
    private String DGT_REAR_TIRES = null;
    private DICT_VEHICLE_NEW DICT_VEHICLE_NEW = null;
    private int DVN_ID;
    private int UV_AGE;
    private String UV_GAS = null;
    private float UV_OIL_VOLUME;
    private float UV_T_MILEAGE;

    public void setDGT_FRONT_TIRES(String DGT_FRONT_TIRES)
    {
        this.DGT_FRONT_TIRES = DGT_FRONT_TIRES;
    }

    public void setDGT_REAR_TIRES(String DGT_REAR_TIRES)
    {
        this.DGT_REAR_TIRES = DGT_REAR_TIRES;
    }

    public void setDICT_VEHICLE_NEW(DICT_VEHICLE_NEW DICT_VEHICLE_NEW)
    {
        this.DICT_VEHICLE_NEW = DICT_VEHICLE_NEW;
    }

    public void setDVN_ID(int DVN_ID)
    {
        this.DVN_ID = DVN_ID;
    }

    public void setUV_AGE(int UV_AGE)
    {
        this.UV_AGE = UV_AGE;
    }

    public void setUV_GAS(String UV_GAS)
    {
        this.UV_GAS = UV_GAS;
    }

    public void setUV_OIL_VOLUME(float UV_OIL_VOLUME)
    {
        this.UV_OIL_VOLUME = UV_OIL_VOLUME;
    }

    public void setUV_T_MILEAGE(float UV_T_MILEAGE)
    {
        this.UV_T_MILEAGE = UV_T_MILEAGE;
    }

    public void setCurrentMileage(float currentMileage)
    {
        this.UV_CURRENT_MILEAGE = currentMileage;
    }
}
