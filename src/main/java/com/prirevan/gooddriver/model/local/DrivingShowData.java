package com.prirevan.gooddriver.model.local;

/**
 * One value shown in the driving data list: its type (100 + data id, 20000 + time id), title,
 * unit and formatted result.
 */
public class DrivingShowData
{
    private int type;
    private String title;
    private String unit;
    private String result;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
