package com.prirevan.gooddriver.model.bean;

import java.util.Date;
import java.util.List;

/**
 * Field names are the JSON keys.
 */
public class VEHICLE_ROUTE_TROUBLE extends Bean
{
    private int LVRT_ID;
    private int UV_ID;
    private int U_ID;
    private List<VEHICLE_ROUTE_TROUBLE_CODE> VEHICLE_ROUTE_TROUBLE_CODEs = null;
    private int VRT_CODE_COUNT;
    private int VRT_ID;
    private Date VRT_TIME = null;
    private Date R_START_TIME = null;
    private String VRT_ADDRESS = null;
    private double VRT_LAT;
    private double VRT_LNG;

    public int getLVRT_ID()
    {
        return LVRT_ID;
    }

    public void setLVRT_ID(int LVRT_ID)
    {
        this.LVRT_ID = LVRT_ID;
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

    public List<VEHICLE_ROUTE_TROUBLE_CODE> getVEHICLE_ROUTE_TROUBLE_CODEs()
    {
        return VEHICLE_ROUTE_TROUBLE_CODEs;
    }

    public void setVEHICLE_ROUTE_TROUBLE_CODEs(List<VEHICLE_ROUTE_TROUBLE_CODE> VEHICLE_ROUTE_TROUBLE_CODEs)
    {
        this.VEHICLE_ROUTE_TROUBLE_CODEs = VEHICLE_ROUTE_TROUBLE_CODEs;
    }

    public int getVRT_CODE_COUNT()
    {
        return VRT_CODE_COUNT;
    }

    public void setVRT_CODE_COUNT(int VRT_CODE_COUNT)
    {
        this.VRT_CODE_COUNT = VRT_CODE_COUNT;
    }

    public int getVRT_ID()
    {
        return VRT_ID;
    }

    public void setVRT_ID(int VRT_ID)
    {
        this.VRT_ID = VRT_ID;
    }

    public Date getVRT_TIME()
    {
        return VRT_TIME;
    }

    public void setVRT_TIME(Date VRT_TIME)
    {
        this.VRT_TIME = VRT_TIME;
    }

    public Date getR_START_TIME()
    {
        return R_START_TIME;
    }

    public void setR_START_TIME(Date R_START_TIME)
    {
        this.R_START_TIME = R_START_TIME;
    }

    public String getVRT_ADDRESS()
    {
        return VRT_ADDRESS;
    }

    public void setVRT_ADDRESS(String VRT_ADDRESS)
    {
        this.VRT_ADDRESS = VRT_ADDRESS;
    }

    public double getVRT_LAT()
    {
        return VRT_LAT;
    }

    public void setVRT_LAT(double VRT_LAT)
    {
        this.VRT_LAT = VRT_LAT;
    }

    public double getVRT_LNG()
    {
        return VRT_LNG;
    }

    public void setVRT_LNG(double VRT_LNG)
    {
        this.VRT_LNG = VRT_LNG;
    }
}
