/*
 * Pairs a list of service providers with a list of distributors, both null until set, as plain
 * get/set pairs.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;

public class SERVICE_PORT_DISTRIBUTOR_LIST
{
    private ArrayList<SERVICE_PORT> SERVICE_PORTs = null;//  服务商列表  array  否
    private ArrayList<DISTRIBUTOR> DISTRIBUTORs = null;//  经销商列表  array  否

    public SERVICE_PORT_DISTRIBUTOR_LIST()
    {
    }

    /**
     * Returns the stored list itself, so SERVICE_PORT.setSortDistance applied to it reorders this
     * object's list in place.
     */
    public ArrayList<SERVICE_PORT> getSERVICE_PORTs()
    {
        return SERVICE_PORTs;
    }

    public void setSERVICE_PORTs(ArrayList<SERVICE_PORT> sERVICE_PORTs)
    {
        this.SERVICE_PORTs = sERVICE_PORTs;
    }

    public ArrayList<DISTRIBUTOR> getDISTRIBUTORs()
    {
        return DISTRIBUTORs;
    }

    public void setDISTRIBUTORs(ArrayList<DISTRIBUTOR> dISTRIBUTORs)
    {
        this.DISTRIBUTORs = dISTRIBUTORs;
    }

}
