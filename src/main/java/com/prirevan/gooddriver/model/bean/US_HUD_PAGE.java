package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.BaseJson;
import java.util.ArrayList;

/**
 * One page of the HUD: a grid of C_W columns by R_H rows holding US_HUD_ITEMs. TYPE 5 is the
 * navigation page. Field names are the JSON keys.
 */
public class US_HUD_PAGE extends BaseJson
{
    private int C_W;
    private int R_H;
    private String TITLE = null;
    private int TYPE;
    private ArrayList<US_HUD_ITEM> US_HUD_ITEMs = null;

    public int getC_W()
    {
        return C_W;
    }

    public void setC_W(int C_W)
    {
        this.C_W = C_W;
    }

    public int getR_H()
    {
        return R_H;
    }

    public void setR_H(int R_H)
    {
        this.R_H = R_H;
    }

    public String getTITLE()
    {
        return TITLE;
    }

    public void setTITLE(String TITLE)
    {
        this.TITLE = TITLE;
    }

    public int getTYPE()
    {
        return TYPE;
    }

    public void setTYPE(int TYPE)
    {
        this.TYPE = TYPE;
    }

    public ArrayList<US_HUD_ITEM> getUS_HUD_ITEMs()
    {
        return US_HUD_ITEMs;
    }

    public void setUS_HUD_ITEMs(ArrayList<US_HUD_ITEM> US_HUD_ITEMs)
    {
        this.US_HUD_ITEMs = US_HUD_ITEMs;
    }

    public static final int TYPE_NAVI = 5;

    public boolean isNaviPage()
    {
        return TYPE == TYPE_NAVI;
    }

    /**
     * The page is the single full-screen tire item (type 4, id 1).
     */
    public boolean isFullPageTire()
    {
        return US_HUD_ITEMs != null && US_HUD_ITEMs.size() == 1
                && US_HUD_ITEMs.get(0).getTYPE() == 4 && US_HUD_ITEMs.get(0).getID() == 1;
    }
}
