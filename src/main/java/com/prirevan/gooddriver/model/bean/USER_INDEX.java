package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_INDEX extends Bean
{
    private USER_INDEX_VEHICLE USER_INDEX_VEHICLE = null;
    private int U_DRIVING_MILEAGE;
    private int U_DRIVING_YEAR;
    private int U_EXP_VALUE;
    private int U_GOLD;
    private int U_ID;
    private int U_LEVEL_EXP;
    private int U_LEVEL_EXP_VALUE;
    private String U_LOCATION = null;
    private String U_NICKNAME = null;
    private int U_SKILL_LEVEL;
    private int U_TYPE;
    private String U_USERAVATAR = null;

    public USER_INDEX_VEHICLE getUSER_INDEX_VEHICLE()
    {
        return USER_INDEX_VEHICLE;
    }

    public void setUSER_INDEX_VEHICLE(USER_INDEX_VEHICLE USER_INDEX_VEHICLE)
    {
        this.USER_INDEX_VEHICLE = USER_INDEX_VEHICLE;
    }

    public int getU_DRIVING_MILEAGE()
    {
        return U_DRIVING_MILEAGE;
    }

    public void setU_DRIVING_MILEAGE(int U_DRIVING_MILEAGE)
    {
        this.U_DRIVING_MILEAGE = U_DRIVING_MILEAGE;
    }

    public int getU_DRIVING_YEAR()
    {
        return U_DRIVING_YEAR;
    }

    public void setU_DRIVING_YEAR(int U_DRIVING_YEAR)
    {
        this.U_DRIVING_YEAR = U_DRIVING_YEAR;
    }

    public int getU_EXP_VALUE()
    {
        return U_EXP_VALUE;
    }

    public void setU_EXP_VALUE(int U_EXP_VALUE)
    {
        this.U_EXP_VALUE = U_EXP_VALUE;
    }

    public int getU_GOLD()
    {
        return U_GOLD;
    }

    public void setU_GOLD(int U_GOLD)
    {
        this.U_GOLD = U_GOLD;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public int getU_LEVEL_EXP()
    {
        return U_LEVEL_EXP;
    }

    public void setU_LEVEL_EXP(int U_LEVEL_EXP)
    {
        this.U_LEVEL_EXP = U_LEVEL_EXP;
    }

    public int getU_LEVEL_EXP_VALUE()
    {
        return U_LEVEL_EXP_VALUE;
    }

    public void setU_LEVEL_EXP_VALUE(int U_LEVEL_EXP_VALUE)
    {
        this.U_LEVEL_EXP_VALUE = U_LEVEL_EXP_VALUE;
    }

    public String getU_LOCATION()
    {
        return U_LOCATION;
    }

    public void setU_LOCATION(String U_LOCATION)
    {
        this.U_LOCATION = U_LOCATION;
    }

    public String getU_NICKNAME()
    {
        return U_NICKNAME;
    }

    public void setU_NICKNAME(String U_NICKNAME)
    {
        this.U_NICKNAME = U_NICKNAME;
    }

    public int getU_SKILL_LEVEL()
    {
        return U_SKILL_LEVEL;
    }

    public void setU_SKILL_LEVEL(int U_SKILL_LEVEL)
    {
        this.U_SKILL_LEVEL = U_SKILL_LEVEL;
    }

    public int getU_TYPE()
    {
        return U_TYPE;
    }

    public void setU_TYPE(int U_TYPE)
    {
        this.U_TYPE = U_TYPE;
    }

    public String getU_USERAVATAR()
    {
        return U_USERAVATAR;
    }

    public void setU_USERAVATAR(String U_USERAVATAR)
    {
        this.U_USERAVATAR = U_USERAVATAR;
    }
}
