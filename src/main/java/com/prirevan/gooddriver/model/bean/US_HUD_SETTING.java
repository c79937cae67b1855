package com.prirevan.gooddriver.model.bean;

import java.util.ArrayList;


/**
 * The HUD layout of a vehicle: its pages, the page shown and the speed at which it scrolls. Field
 * names are the JSON keys.
 */
public class US_HUD_SETTING extends Bean
{
    private int CURRENT_PAGE;
    private int SPEED;
    private ArrayList<US_HUD_PAGE> US_HUD_PAGEs = null;

    public int getCURRENT_PAGE()
    {
        return CURRENT_PAGE;
    }

    public void setCURRENT_PAGE(int CURRENT_PAGE)
    {
        this.CURRENT_PAGE = CURRENT_PAGE;
    }

    public int getSPEED()
    {
        return SPEED;
    }

    public ArrayList<US_HUD_PAGE> getUS_HUD_PAGEs()
    {
        return US_HUD_PAGEs;
    }

    public void setUS_HUD_PAGEs(ArrayList<US_HUD_PAGE> US_HUD_PAGEs)
    {
        this.US_HUD_PAGEs = US_HUD_PAGEs;
    }

    /**
     * The navigation page of the layout, or null.
     */
    public US_HUD_PAGE getNaviPage()
    {
        if (US_HUD_PAGEs == null) return null;
        for (US_HUD_PAGE page : US_HUD_PAGEs)
        {
            if (page != null && page.isNaviPage()) return page;
        }
        return null;
    }
}
