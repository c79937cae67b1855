/*
 * Holds one line of a maintenance record as JSON-keyed fields, each with a getter and a setter
 * that only read or write it. It carries UVM_ID, UV_ID and U_ID, the same id names
 * USER_VEHICLE_MAINTAIN uses, and also has UMC_MILEAGE and UMC_MONTH under the same names as that
 * class; nothing here keeps these values in step with the parent record.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_MAINTAIN_ITEM extends Bean
{
    private String DMI_CODE = null;
    private String DMI_NAME = null;
    /**
     * Ints and floats start at 0 or 0f, so an unset value reads as zero.
     */
    private int DMI_SORT;
    private int UMC_MILEAGE;
    private int UMC_MONTH;
    /**
     * Costs and prices are floats with about seven significant digits; for example 12345.67f is
     * really stored as 12345.669921875.
     */
    private float UVMI_COST;
    private int UVMI_ID;
    private float UVMI_PRICE;
    private int UVMI_STATE;
    private int UVM_ID;
    private int UV_ID;
    private int U_ID;

    public String getDMI_CODE()
    {
        return DMI_CODE;
    }

    public void setDMI_CODE(String DMI_CODE)
    {
        this.DMI_CODE = DMI_CODE;
    }

    public String getDMI_NAME()
    {
        return DMI_NAME;
    }

    public void setDMI_NAME(String DMI_NAME)
    {
        this.DMI_NAME = DMI_NAME;
    }

    public int getDMI_SORT()
    {
        return DMI_SORT;
    }

    public void setDMI_SORT(int DMI_SORT)
    {
        this.DMI_SORT = DMI_SORT;
    }

    public int getUMC_MILEAGE()
    {
        return UMC_MILEAGE;
    }

    public void setUMC_MILEAGE(int UMC_MILEAGE)
    {
        this.UMC_MILEAGE = UMC_MILEAGE;
    }

    public int getUMC_MONTH()
    {
        return UMC_MONTH;
    }

    public void setUMC_MONTH(int UMC_MONTH)
    {
        this.UMC_MONTH = UMC_MONTH;
    }

    public float getUVMI_COST()
    {
        return UVMI_COST;
    }

    public void setUVMI_COST(float UVMI_COST)
    {
        this.UVMI_COST = UVMI_COST;
    }

    public int getUVMI_ID()
    {
        return UVMI_ID;
    }

    public void setUVMI_ID(int UVMI_ID)
    {
        this.UVMI_ID = UVMI_ID;
    }

    public float getUVMI_PRICE()
    {
        return UVMI_PRICE;
    }

    public void setUVMI_PRICE(float UVMI_PRICE)
    {
        this.UVMI_PRICE = UVMI_PRICE;
    }

    public int getUVMI_STATE()
    {
        return UVMI_STATE;
    }

    public void setUVMI_STATE(int UVMI_STATE)
    {
        this.UVMI_STATE = UVMI_STATE;
    }

    public int getUVM_ID()
    {
        return UVM_ID;
    }

    public void setUVM_ID(int UVM_ID)
    {
        this.UVM_ID = UVM_ID;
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
