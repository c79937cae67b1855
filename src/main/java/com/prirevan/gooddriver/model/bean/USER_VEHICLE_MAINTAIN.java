/*
 * Holds one vehicle maintenance record as JSON-keyed fields with a getter and setter each,
 * carrying UV_ID and U_ID alongside its own UVM_ID. Its child rows, USER_VEHICLE_MAINTAIN_ITEM and
 * USER_VEHICLE_MAINTAIN_UPLOAD objects, sit in two ArrayLists. Both list setters accept any List
 * and copy it, while both getters hand back the held list itself.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

import java.util.Date;
import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class USER_VEHICLE_MAINTAIN extends Bean
{
    /**
     * S_ID is the only long id in this class; every other id here is an int.
     */
    private long S_ID;
    private String S_NAME = null;
    private int UMC_MILEAGE;
    private int UMC_MONTH;
    /**
     * Both lists stay null until set, because no empty list is created, so readers must check for
     * null before iterating.
     */
    private ArrayList<USER_VEHICLE_MAINTAIN_ITEM> USER_VEHICLE_MAINTAIN_ITEMs = null;
    private ArrayList<USER_VEHICLE_MAINTAIN_UPLOAD> USER_VEHICLE_MAINTAIN_UPLOADs = null;
    private float UVM_COST;
    private int UVM_ID;
    private int UVM_MILEAGE;
    private int UVM_MONTH;
    private String UVM_NOTE = null;
    private float UVM_PRICE;
    private int UVM_STATE;
    private Date UVM_TIME = null;
    private int UVM_TYPE;
    private int UV_ID;
    private int U_ID;

    public long getS_ID()
    {
        return S_ID;
    }

    public void setS_ID(long S_ID)
    {
        this.S_ID = S_ID;
    }

    public String getS_NAME()
    {
        return S_NAME;
    }

    public void setS_NAME(String S_NAME)
    {
        this.S_NAME = S_NAME;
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

    /**
     * Returns the held list, not a copy: adding or removing through it changes this record.
     */
    public ArrayList<USER_VEHICLE_MAINTAIN_ITEM> getUSER_VEHICLE_MAINTAIN_ITEMs()
    {
        return USER_VEHICLE_MAINTAIN_ITEMs;
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list don't reach this record
     * and any List type fits the ArrayList field. Null stays null, and the element objects
     * themselves are shared with the caller.
     */
    public void setUSER_VEHICLE_MAINTAIN_ITEMs(List<USER_VEHICLE_MAINTAIN_ITEM> USER_VEHICLE_MAINTAIN_ITEMs)
    {
        this.USER_VEHICLE_MAINTAIN_ITEMs = USER_VEHICLE_MAINTAIN_ITEMs == null ? null : new ArrayList<>(USER_VEHICLE_MAINTAIN_ITEMs);
    }

    public ArrayList<USER_VEHICLE_MAINTAIN_UPLOAD> getUSER_VEHICLE_MAINTAIN_UPLOADs()
    {
        return USER_VEHICLE_MAINTAIN_UPLOADs;
    }

    /**
     * Same copy rule as the items setter: new ArrayList, shared elements, null kept as null.
     */
    public void setUSER_VEHICLE_MAINTAIN_UPLOADs(List<USER_VEHICLE_MAINTAIN_UPLOAD> USER_VEHICLE_MAINTAIN_UPLOADs)
    {
        this.USER_VEHICLE_MAINTAIN_UPLOADs = USER_VEHICLE_MAINTAIN_UPLOADs == null ? null : new ArrayList<>(USER_VEHICLE_MAINTAIN_UPLOADs);
    }

    public float getUVM_COST()
    {
        return UVM_COST;
    }

    public void setUVM_COST(float UVM_COST)
    {
        this.UVM_COST = UVM_COST;
    }

    public int getUVM_ID()
    {
        return UVM_ID;
    }

    public void setUVM_ID(int UVM_ID)
    {
        this.UVM_ID = UVM_ID;
    }

    public int getUVM_MILEAGE()
    {
        return UVM_MILEAGE;
    }

    public void setUVM_MILEAGE(int UVM_MILEAGE)
    {
        this.UVM_MILEAGE = UVM_MILEAGE;
    }

    public int getUVM_MONTH()
    {
        return UVM_MONTH;
    }

    public void setUVM_MONTH(int UVM_MONTH)
    {
        this.UVM_MONTH = UVM_MONTH;
    }

    public String getUVM_NOTE()
    {
        return UVM_NOTE;
    }

    public void setUVM_NOTE(String UVM_NOTE)
    {
        this.UVM_NOTE = UVM_NOTE;
    }

    public float getUVM_PRICE()
    {
        return UVM_PRICE;
    }

    public void setUVM_PRICE(float UVM_PRICE)
    {
        this.UVM_PRICE = UVM_PRICE;
    }

    public int getUVM_STATE()
    {
        return UVM_STATE;
    }

    public void setUVM_STATE(int UVM_STATE)
    {
        this.UVM_STATE = UVM_STATE;
    }

    public Date getUVM_TIME()
    {
        return UVM_TIME;
    }

    public void setUVM_TIME(Date UVM_TIME)
    {
        this.UVM_TIME = UVM_TIME;
    }

    public int getUVM_TYPE()
    {
        return UVM_TYPE;
    }

    public void setUVM_TYPE(int UVM_TYPE)
    {
        this.UVM_TYPE = UVM_TYPE;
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
