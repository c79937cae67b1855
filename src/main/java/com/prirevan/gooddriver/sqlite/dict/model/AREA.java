/*
 * A mutable holder for a selected location: three id and name pairs (DP, DC, DD) plus a free-text
 * address. All ids start at zero and all strings start at null.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

public class AREA
{
    private int DP_ID;

    private String DP_NAME;

    private int DC_ID;

    private String DC_NAME;

    private int DD_ID;

    private String DD_NAME;

    /**
     * Changed only through setAddress, and it survives clear().
     */
    private String address;

    public AREA()
    {
        DP_ID = 0;
        DP_NAME = null;
        DC_ID = 0;
        DC_NAME = null;
        DD_ID = 0;
        DD_NAME = null;
        address = null;
    }

    /**
     * Resets the three id and name pairs but leaves address untouched, so a cleared object can
     * still carry an address set earlier.
     */
    public void clear()
    {
        DP_ID = 0;
        DP_NAME = null;
        DC_ID = 0;
        DC_NAME = null;
        DD_ID = 0;
        DD_NAME = null;
    }

    public int getDP_ID()
    {
        return DP_ID;
    }

    public void setDP_ID(int dP_ID)
    {
        DP_ID = dP_ID;
    }

    public String getDP_NAME()
    {
        return DP_NAME;
    }

    public void setDP_NAME(String dP_NAME)
    {
        DP_NAME = dP_NAME;
    }

    public int getDC_ID()
    {
        return DC_ID;
    }

    public void setDC_ID(int dC_ID)
    {
        DC_ID = dC_ID;
    }

    public String getDC_NAME()
    {
        return DC_NAME;
    }

    public void setDC_NAME(String dC_NAME)
    {
        DC_NAME = dC_NAME;
    }

    public int getDD_ID()
    {
        return DD_ID;
    }

    public void setDD_ID(int dD_ID)
    {
        DD_ID = dD_ID;
    }

    public String getDD_NAME()
    {
        return DD_NAME;
    }

    public void setDD_NAME(String dD_NAME)
    {
        DD_NAME = dD_NAME;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

}
