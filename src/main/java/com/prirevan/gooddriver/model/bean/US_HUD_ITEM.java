package com.prirevan.gooddriver.model.bean;


/**
 * Field names are the JSON keys.
 */
public class US_HUD_ITEM extends Bean
{
    private int COLOR;
    private int C_P;
    private int C_W;
    private int ID;
    private int R_H;
    private int R_P;
    private int TYPE;

    public int getCOLOR()
    {
        return COLOR;
    }

    public void setCOLOR(int COLOR)
    {
        this.COLOR = COLOR;
    }

    public int getC_P()
    {
        return C_P;
    }

    public void setC_P(int C_P)
    {
        this.C_P = C_P;
    }

    public int getC_W()
    {
        return C_W;
    }

    public void setC_W(int C_W)
    {
        this.C_W = C_W;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int ID)
    {
        this.ID = ID;
    }

    public int getR_H()
    {
        return R_H;
    }

    public void setR_H(int R_H)
    {
        this.R_H = R_H;
    }

    public int getR_P()
    {
        return R_P;
    }

    public void setR_P(int R_P)
    {
        this.R_P = R_P;
    }

    public int getTYPE()
    {
        return TYPE;
    }

    public void setTYPE(int TYPE)
    {
        this.TYPE = TYPE;
    }
}
