/*
 * A mutable record for one DICT_PROVINCE_SHORT row as filled by ProvinceShortDatabaseOperation:
 * id, code, name, the DP_SHORT string and an integer sort key, each zero or null until set.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

public class DICT_PROVINCE_SHORT
{
    private int DP_ID;
    private String DP_CODE;
    private String DP_NAME;
    private String DP_SHORT;
    /**
     * An int here, so ordering by it is numeric, matching the "DP_SORT asc" order used by the
     * query.
     */
    private int DP_SORT;

    public DICT_PROVINCE_SHORT()
    {
        super();
        DP_ID = 0;
        DP_CODE = null;
        DP_NAME = null;
        DP_SHORT = null;
        DP_SORT = 0;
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

    public String getDP_SHORT()
    {
        return DP_SHORT;
    }

    /**
     * The parameter named dP_ABC is stored into DP_SHORT; this class has no DP_ABC field.
     */
    public void setDP_SHORT(String dP_ABC)
    {
        DP_SHORT = dP_ABC;
    }

    public int getDP_SORT()
    {
        return DP_SORT;
    }

    public void setDP_SORT(int DP_SORT)
    {
        this.DP_SORT = DP_SORT;
    }
}
