/*
 * A mutable record for one province row that can also carry its list of DICT_CITY children. Unlike
 * DICT_PROVINCE_SHORT, DP_SORT here is a String, so any comparison of it is textual: "10" sorts
 * before "9".
 */
package com.prirevan.gooddriver.sqlite.dict.model;

import java.util.ArrayList;

public class DICT_PROVINCE
{
    private int DP_ID;
    private String DP_CODE;
    private String DP_NAME;
    private String DP_SORT;
    private String DP_ABC;

    private ArrayList<DICT_CITY> DICT_CITYs;

    public DICT_PROVINCE()
    {
        super();
        DP_ID = 0;
        DP_CODE = null;
        DP_NAME = null;
        DP_SORT = null;
        DP_ABC = null;
        // The city list starts as null rather than empty, so callers must check for null before
        // iterating. setDICT_CITYs stores the given list reference as is.
        DICT_CITYs = null;
    }

    public ArrayList<DICT_CITY> getDICT_CITYs()
    {
        return DICT_CITYs;
    }

    public void setDICT_CITYs(ArrayList<DICT_CITY> dICT_CITYs)
    {
        DICT_CITYs = dICT_CITYs;
    }

    public int getDP_ID()
    {
        return DP_ID;
    }

    public void setDP_ID(int dP_ID)
    {
        DP_ID = dP_ID;
    }

    public String getDP_CODE()
    {
        return DP_CODE;
    }

    public void setDP_CODE(String dP_CODE)
    {
        DP_CODE = dP_CODE;
    }

    public String getDP_NAME()
    {
        return DP_NAME;
    }

    public void setDP_NAME(String dP_NAME)
    {
        DP_NAME = dP_NAME;
    }

    public String getDP_SORT()
    {
        return DP_SORT;
    }

    public void setDP_SORT(String dP_SORT)
    {
        DP_SORT = dP_SORT;
    }

    public String getDP_ABC()
    {
        return DP_ABC;
    }

    public void setDP_ABC(String dP_ABC)
    {
        DP_ABC = dP_ABC;
    }

}
