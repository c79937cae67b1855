/*
 * Write-only record that callers fill through setters: a nested USER_INDEX_VEHICLE, ten U_ ints
 * and three strings. It has no getters, so reading it back depends on direct field access, such as
 * the JSON mapping. The setters store values unchecked, and until they are called the ints read as
 * zero and the strings and the vehicle as null.
 */
package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class USER_INDEX extends Bean
{
    /**
     * The field has the same name as its type. Java allows this because type names and variable
     * names are looked up separately, and it means the JSON key matches the class name.
     */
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

    public void setUSER_INDEX_VEHICLE(USER_INDEX_VEHICLE USER_INDEX_VEHICLE)
    {
        this.USER_INDEX_VEHICLE = USER_INDEX_VEHICLE;
    }

    public void setU_DRIVING_MILEAGE(int U_DRIVING_MILEAGE)
    {
        this.U_DRIVING_MILEAGE = U_DRIVING_MILEAGE;
    }

    public void setU_DRIVING_YEAR(int U_DRIVING_YEAR)
    {
        this.U_DRIVING_YEAR = U_DRIVING_YEAR;
    }

    public void setU_EXP_VALUE(int U_EXP_VALUE)
    {
        this.U_EXP_VALUE = U_EXP_VALUE;
    }

    public void setU_GOLD(int U_GOLD)
    {
        this.U_GOLD = U_GOLD;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public void setU_LEVEL_EXP(int U_LEVEL_EXP)
    {
        this.U_LEVEL_EXP = U_LEVEL_EXP;
    }

    public void setU_LEVEL_EXP_VALUE(int U_LEVEL_EXP_VALUE)
    {
        this.U_LEVEL_EXP_VALUE = U_LEVEL_EXP_VALUE;
    }

    public void setU_LOCATION(String U_LOCATION)
    {
        this.U_LOCATION = U_LOCATION;
    }

    public void setU_NICKNAME(String U_NICKNAME)
    {
        this.U_NICKNAME = U_NICKNAME;
    }

    public void setU_SKILL_LEVEL(int U_SKILL_LEVEL)
    {
        this.U_SKILL_LEVEL = U_SKILL_LEVEL;
    }

    public void setU_TYPE(int U_TYPE)
    {
        this.U_TYPE = U_TYPE;
    }

    public void setU_USERAVATAR(String U_USERAVATAR)
    {
        this.U_USERAVATAR = U_USERAVATAR;
    }
}
