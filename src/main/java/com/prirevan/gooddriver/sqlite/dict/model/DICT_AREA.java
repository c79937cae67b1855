/*
 * A mutable record for one entry of a hierarchical area dictionary, holding an id, a name, a full
 * name, a parent id, a grade, a flag and a sequence number. The GRADE_ constants give the DA_GRADE
 * values for the province, city and district levels. A new instance has zero in every int and null
 * in both strings, so its grade of 0 matches none of the constants until it is set.
 */
package com.prirevan.gooddriver.sqlite.dict.model;

public class DICT_AREA
{
    /**
     * 省的层级
     */
    public static final int GRADE_PROVINCE = 1;
    /**
     * 市的层级
     */
    public static final int GRADE_CITY = 2;
    /**
     * 区县的层级
     */
    public static final int GRADE_DISTRICT = 3;

    private int DA_ID;

    private String DA_NAME;

    /**
     * Links to another entry only by its int value; nothing in this class checks that the value
     * exists.
     */
    private int DA_PARENT;

    private String DA_FULL;

    /**
     * Compare against GRADE_PROVINCE, GRADE_CITY or GRADE_DISTRICT; the setter accepts any int, so
     * values outside 1 to 3 are not rejected.
     */
    private int DA_GRADE;

    private int DA_UNDERLING_FLAG;

    private int DA_SEQUENCE;

    public DICT_AREA()
    {
        DA_ID = 0;
        DA_NAME = null;
        DA_PARENT = 0;
        DA_FULL = null;
        DA_GRADE = 0;
        DA_UNDERLING_FLAG = 0;
        DA_SEQUENCE = 0;
    }

    public int getDA_ID()
    {
        return DA_ID;
    }

    public void setDA_ID(int dA_ID)
    {
        DA_ID = dA_ID;
    }

    public String getDA_NAME()
    {
        return DA_NAME;
    }

    public void setDA_NAME(String dA_NAME)
    {
        DA_NAME = dA_NAME;
    }

    public int getDA_PARENT()
    {
        return DA_PARENT;
    }

    public void setDA_PARENT(int dA_PARENT)
    {
        DA_PARENT = dA_PARENT;
    }

    public String getDA_FULL()
    {
        return DA_FULL;
    }

    public void setDA_FULL(String dA_FULL)
    {
        DA_FULL = dA_FULL;
    }

    public int getDA_GRADE()
    {
        return DA_GRADE;
    }

    public void setDA_GRADE(int dA_GRADE)
    {
        DA_GRADE = dA_GRADE;
    }

    public int getDA_UNDERLING_FLAG()
    {
        return DA_UNDERLING_FLAG;
    }

    public void setDA_UNDERLING_FLAG(int dA_UNDERLING_FLAG)
    {
        DA_UNDERLING_FLAG = dA_UNDERLING_FLAG;
    }

    public int getDA_SEQUENCE()
    {
        return DA_SEQUENCE;
    }

    public void setDA_SEQUENCE(int dA_SEQUENCE)
    {
        DA_SEQUENCE = dA_SEQUENCE;
    }

}
