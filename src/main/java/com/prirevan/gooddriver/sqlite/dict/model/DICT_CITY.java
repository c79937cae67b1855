/*
 * A serializable record of one city row whose identity in equals and hashCode rests on DC_CODE
 * alone. Two objects with the same code but different ids or names therefore count as equal in
 * sets and maps. The other fields are plain int and string columns that default to zero or null.
 * serialVersionUID is fixed so serialized instances stay readable while the fields remain
 * compatible.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

import java.io.Serializable;

public class DICT_CITY implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int DC_ID;
    /**
     * Held as a bare int with no reference to a province object, and it takes no part in equality.
     */
    private int DP_ID;
    private String DC_CODE;
    private String DC_NAME;
    private String DC_ABBR;
    private int DC_ENGINE;
    private int DC_ENGINENO;
    private int DC_CLASSA;
    private int DC_CLASSANO;
    private int DC_REGIST;
    private int DC_REGISTNO;

    public DICT_CITY()
    {
        DC_ID = 0;
        DP_ID = 0;
        DC_CODE = null;
        DC_NAME = null;
        DC_ABBR = null;
        DC_ENGINE = 0;
        DC_ENGINENO = 0;
        DC_CLASSA = 0;
        DC_CLASSANO = 0;
        DC_REGIST = 0;
        DC_REGISTNO = 0;
    }

    @Override
    public boolean equals(Object o)
    {
        // Returns true only when the argument is a DICT_CITY whose DC_CODE is non-null and equal
        // to this object's code. Any other type, or a null code on the argument, gives false.
        if (o instanceof DICT_CITY)
        {
            DICT_CITY city = (DICT_CITY) o;
            if (city.getDC_CODE() != null)
                return city.getDC_CODE().equals(DC_CODE);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
        return DC_CODE == null ? 0 : DC_CODE.hashCode();
    }

    public int getDC_ID()
    {
        return DC_ID;
    }

    public void setDC_ID(int dC_ID)
    {
        DC_ID = dC_ID;
    }

    public int getDP_ID()
    {
        return DP_ID;
    }

    public void setDP_ID(int dP_ID)
    {
        DP_ID = dP_ID;
    }

    public String getDC_CODE()
    {
        return DC_CODE;
    }

    public void setDC_CODE(String dC_CODE)
    {
        DC_CODE = dC_CODE;
    }

    public String getDC_NAME()
    {
        return DC_NAME;
    }

    public void setDC_NAME(String dC_NAME)
    {
        DC_NAME = dC_NAME;
    }

    public String getDC_ABBR()
    {
        return DC_ABBR;
    }

    public void setDC_ABBR(String dC_ABBR)
    {
        DC_ABBR = dC_ABBR;
    }

    public int getDC_ENGINE()
    {
        return DC_ENGINE;
    }

    public void setDC_ENGINE(int dC_ENGINE)
    {
        DC_ENGINE = dC_ENGINE;
    }

    public int getDC_ENGINENO()
    {
        return DC_ENGINENO;
    }

    public void setDC_ENGINENO(int dC_ENGINENO)
    {
        DC_ENGINENO = dC_ENGINENO;
    }

    public int getDC_CLASSA()
    {
        return DC_CLASSA;
    }

    public void setDC_CLASSA(int dC_CLASSA)
    {
        DC_CLASSA = dC_CLASSA;
    }

    public int getDC_CLASSANO()
    {
        return DC_CLASSANO;
    }

    public void setDC_CLASSANO(int dC_CLASSANO)
    {
        DC_CLASSANO = dC_CLASSANO;
    }

    public int getDC_REGIST()
    {
        return DC_REGIST;
    }

    public void setDC_REGIST(int dC_REGIST)
    {
        DC_REGIST = dC_REGIST;
    }

    public int getDC_REGISTNO()
    {
        return DC_REGISTNO;
    }

    public void setDC_REGISTNO(int dC_REGISTNO)
    {
        DC_REGISTNO = dC_REGISTNO;
    }
}
