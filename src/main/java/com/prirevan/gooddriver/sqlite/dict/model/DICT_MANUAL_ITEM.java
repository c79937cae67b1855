/*
 * A mutable record for one item of a manual dictionary, holding its id, category id, category
 * name, code, name, a sort value, an operation int and an ABC grade. DMC_ABC uses DMC_ABC_NONE (0)
 * for no grade and 1 to 3 for A to C. A new item gets DMI_SORT_NONE (10000) as its sort value
 * rather than 0, so in an ascending sort it falls after any item with an explicit value below
 * 10000.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

/**
 * 用户手册中的项
 */
public class DICT_MANUAL_ITEM
{
    public static final int DMC_ABC_NONE = 0;
    public static final int DMC_ABC_A = 1;
    public static final int DMC_ABC_B = 2;
    public static final int DMC_ABC_C = 3;

    public static final int DMI_SORT_NONE = 10000; // 默认排序的值

    private int DMI_ID; // 项ID
    private int DMIC_ID;// 项类别ID
    private String DMI_CODE; // 项代码
    private String DMI_NAME; // 项名称
    private int DMI_SORT; // 项排序
    private int DMI_OPE;
    private int DMC_ABC; // DMC_ABC_NONE 或 DMC_ABC_A/B/C
    private String DMIC_NAME; // 项类别名称

    public DICT_MANUAL_ITEM()
    {
        super();
        DMI_ID = 0;
        DMIC_ID = 0;
        DMI_CODE = null;
        DMI_NAME = null;
        DMI_SORT = DMI_SORT_NONE;
        DMI_OPE = 0;
        // 0 equals DMC_ABC_NONE, so a new item starts with no grade.
        DMC_ABC = 0;
        DMIC_NAME = null;
    }

    public int getDMI_ID()
    {
        return DMI_ID;
    }

    public void setDMI_ID(int dMI_ID)
    {
        DMI_ID = dMI_ID;
    }

    public int getDMIC_ID()
    {
        return DMIC_ID;
    }

    public void setDMIC_ID(int dMIC_ID)
    {
        DMIC_ID = dMIC_ID;
    }

    public String getDMI_CODE()
    {
        return DMI_CODE;
    }

    public void setDMI_CODE(String dMI_CODE)
    {
        DMI_CODE = dMI_CODE;
    }

    public String getDMI_NAME()
    {
        return DMI_NAME;
    }

    public void setDMI_NAME(String dMI_NAME)
    {
        DMI_NAME = dMI_NAME;
    }

    public int getDMI_SORT()
    {
        return DMI_SORT;
    }

    public void setDMI_SORT(int dMI_SORT)
    {
        DMI_SORT = dMI_SORT;
    }

    public int getDMI_OPE()
    {
        return DMI_OPE;
    }

    public void setDMI_OPE(int dMI_OPE)
    {
        DMI_OPE = dMI_OPE;
    }

    public int getDMC_ABC()
    {
        return DMC_ABC;
    }

    /**
     * Stores the value as given; nothing checks that it is one of the DMC_ABC constants.
     */
    public void setDMC_ABC(int dMI_ABC)
    {
        DMC_ABC = dMI_ABC;
    }

    public String getDMIC_NAME()
    {
        return DMIC_NAME;
    }

    public void setDMIC_NAME(String dMIC_NAME)
    {
        DMIC_NAME = dMIC_NAME;
    }

}
