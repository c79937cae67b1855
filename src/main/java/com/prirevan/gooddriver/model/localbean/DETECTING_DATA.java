/*
 * Holds one vehicle check-up record: its date, a flag for hiding unsupported items, the checked
 * items and a list of DTC strings. The getters return the stored lists themselves, so a caller
 * that changes a returned list also changes this record.
 */
package com.prirevan.gooddriver.model.localbean;

import java.util.ArrayList;
import java.util.Date;

public class DETECTING_DATA
{
    // 体检日期 DateTime
    private Date DETECTING_DATE = null;
    // 隐藏未支持项目
    private boolean HIDE_UNSUPPORT_ITEM = true;
    // 体检项
    private ArrayList<DETECTING_ITEM> DETECTING_ITEMs = null;
    // DTC
    private ArrayList<String> DETECTING_DTCS = null;

    public Date getDETECTING_DATE()
    {
        return DETECTING_DATE;
    }

    public void setDETECTING_DATE(Date DETECTING_DATE)
    {
        this.DETECTING_DATE = DETECTING_DATE;
    }

    /**
     * True by default, so unsupported items are hidden unless a caller sets false.
     */
    public boolean getHIDE_UNSUPPORT_ITEM()
    {
        return HIDE_UNSUPPORT_ITEM;
    }

    public void setHIDE_UNSUPPORT_ITEM(boolean HIDE_UNSUPPORT_ITEM)
    {
        this.HIDE_UNSUPPORT_ITEM = HIDE_UNSUPPORT_ITEM;
    }

    /**
     * Null until set, so readers must check before iterating.
     */
    public ArrayList<DETECTING_ITEM> getDETECTING_ITEMs()
    {
        return DETECTING_ITEMs;
    }

    public void setDETECTING_ITEMs(ArrayList<DETECTING_ITEM> DETECTING_ITEMs)
    {
        this.DETECTING_ITEMs = DETECTING_ITEMs;
    }

    /**
     * Null until set; a record can have items but no DTC list at all.
     */
    public ArrayList<String> getDETECTING_DTCS()
    {
        return DETECTING_DTCS;
    }

    public void setDETECTING_DTCS(ArrayList<String> DETECTING_DTCS)
    {
        this.DETECTING_DTCS = DETECTING_DTCS;
    }
}
