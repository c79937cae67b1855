/*
 * Builds the HUD page layouts (US_HUD_PAGE) for the driving display: each page is a grid of c_w
 * columns by r_h rows with a title, a TYPE code and a list of items. Every builder starts from
 * getEmpty, sets the title and usually a TYPE, and then fills the item list from the matching
 * UsDrivingHudItemControler method. Public entry points return the device's default pages, the
 * full template catalogue for a vehicle, the empty custom grids, or a single full-screen or
 * navigation page. Every grid size used here is one that checkParameter accepts.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;

import java.util.ArrayList;
import java.util.List;

public class UsDrivingHudPageControler
{
    /**
     * Accepts exactly nine column/row pairs and throws IllegalArgumentException, with both values
     * in the message, for any other pair. Order matters: (2,1) and (3,2) pass, but (1,2) and
     * (2,3)'s mirror (3,2)… are judged separately, so (1,2) throws.
     */
    public static void checkParameter(int c_w, int r_h)
    {
        if ((c_w == 1 && r_h == 1) || //
                (c_w == 2 && r_h == 1) || //
                (c_w == 2 && r_h == 2) || //
                (c_w == 2 && r_h == 3) || //
                (c_w == 3 && r_h == 2) || //
                (c_w == 3 && r_h == 3) || //
                (c_w == 4 && r_h == 3) || //
                (c_w == 4 && r_h == 4) || //
                (c_w == 5 && r_h == 5))//
        {
            return;
        }
        throw new IllegalArgumentException("column width=" + c_w + ",and row height=" + r_h);
    }

    /**
     * Returns the black full-screen page, then the driving page, and adds the tire-pressure page
     * third only when DeviceControler reports that the device type has that attribute, so the list
     * holds two or three pages.
     */
    public static ArrayList<US_HUD_PAGE> getDefaultSettingByDevice(int DVN_ID)
    {
        ArrayList<US_HUD_PAGE> result = getDefaultSetting(DVN_ID);
        if (DeviceControler.isDeviceTypeContainAtt(DVN_ID))
        {
            result.add(getFullTire());
        }
        return result;
    }

    /**
     * The driving template comes back with TYPE 2 and is switched to 0 here. The override must
     * come after the template is built. Because each call builds a fresh page, pages from
     * getTemplateList keep TYPE 2.
     */
    private static ArrayList<US_HUD_PAGE> getDefaultSetting(int DVN_ID)
    {
        ArrayList<US_HUD_PAGE> result = new ArrayList<>();
        result.add(getFullBlack());
        US_HUD_PAGE template = getTemplateDrivingPage(DVN_ID);
        template.setTYPE(0);
        result.add(template);
        return result;
    }

    private static US_HUD_PAGE getTemplateDrivingPage(int DVN_ID)
    {
        // A 2-column by 3-row grid whose items depend on the device version passed in.
        US_HUD_PAGE result = getEmpty(2, 3);
        result.setTITLE("行驶屏");
        result.setTYPE(2);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getDefaultListDriving(DVN_ID));
        return result;
    }

    private static US_HUD_PAGE getTemplateWaitPage()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("怠速屏");
        result.setTYPE(3);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getDefaultListWait());
        return result;
    }

    private static US_HUD_PAGE getTemplateSpeedPage(int DVN_ID)
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("高速屏");
        result.setTYPE(4);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getDefaultListSpeed(DVN_ID));
        return result;
    }

    /**
     * Builds 13 pages in a fixed order: three device-dependent pages, then five and five fixed
     * grid templates. userVehicle must not be null because it is dereferenced to get the device
     * version.
     */
    public static List<US_HUD_PAGE> getTemplateList(USER_VEHICLE userVehicle)
    {
        List<US_HUD_PAGE> templateList = new ArrayList<>();

        // Only the driving and speed templates use this version. The other pages are the same for
        // every vehicle.
        int DVN_ID = DeviceControler.getDeviceVersion(userVehicle.getDEVICE());
        templateList.add(getTemplateDrivingPage(DVN_ID));
        templateList.add(getTemplateWaitPage());
        templateList.add(getTemplateSpeedPage(DVN_ID));

        templateList.add(getTemplateDrivingGrid());
        templateList.add(getTemplateSpeedGrid());
        templateList.add(getTemplateWaitGrid());
        templateList.add(getTemplateGearGrid());
        templateList.add(getTemplate9Grid());

        templateList.add(getTemplateSpeedGrid2());
        templateList.add(getTemplateWaitGrid2());
        templateList.add(getTemplateDrivingGrid2());
        templateList.add(getTemplateHotGrid2());
        templateList.add(getTemplate9Grid2());

        return templateList;
    }

    private static US_HUD_PAGE getTemplateDrivingGrid()
    {
        US_HUD_PAGE result = getEmpty(2, 3);
        result.setTITLE("行驶屏");
        result.setTYPE(2);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateDefaultList());
        return result;
    }

    private static US_HUD_PAGE getTemplateSpeedGrid()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("高速屏");
        result.setTYPE(4);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateSpeedList());
        return result;
    }

    private static US_HUD_PAGE getTemplateWaitGrid()
    {
        US_HUD_PAGE result = getEmpty(2, 1);
        result.setTITLE("怠速屏");
        result.setTYPE(3);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateWaitList());
        return result;
    }

    private static US_HUD_PAGE getTemplateGearGrid()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("手动挡挡位屏");
        result.setTYPE(2);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateGearList());
        return result;
    }

    /**
     * Unlike the other templates, this one never sets TYPE, so the page keeps whatever TYPE a new
     * US_HUD_PAGE starts with.
     */
    private static US_HUD_PAGE getTemplate9Grid()
    {
        US_HUD_PAGE result = getEmpty(3, 3);
        result.setTITLE("9宫格屏");
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplate9GridList());
        return result;
    }

    private static US_HUD_PAGE getTemplateSpeedGrid2()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("高速屏");
        result.setTYPE(4);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateSpeedList2());
        return result;
    }

    private static US_HUD_PAGE getTemplateWaitGrid2()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("怠速屏");
        result.setTYPE(3);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateWaitList2());
        return result;
    }

    private static US_HUD_PAGE getTemplateDrivingGrid2()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("行驶屏");
        result.setTYPE(2);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateDrivingList2());
        return result;
    }

    private static US_HUD_PAGE getTemplateHotGrid2()
    {
        US_HUD_PAGE result = getEmpty(2, 1);
        result.setTITLE("热车屏");
        result.setTYPE(1);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplateHotList2());
        return result;
    }

    private static US_HUD_PAGE getTemplate9Grid2()
    {
        US_HUD_PAGE result = getEmpty(3, 3);
        result.setTITLE("9宫格屏");
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getTemplate9GridList2());
        return result;
    }

    /**
     * Returns five item-less grids that the user fills in. In each one the number in the title
     * equals c_w times r_h; for example, 2 by 3 gives 6.
     */
    public static List<US_HUD_PAGE> getCustomList()
    {
        List<US_HUD_PAGE> customList = new ArrayList<>();

        customList.add(getCustom11Grid());
        customList.add(getCustom12Grid());
        customList.add(getCustom22Grid());
        customList.add(getCustom32Grid());
        customList.add(getCustom33Grid());

        return customList;
    }

    private static US_HUD_PAGE getCustom11Grid()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("1宫格");
        return result;
    }

    private static US_HUD_PAGE getCustom12Grid()
    {
        US_HUD_PAGE result = getEmpty(2, 1);
        result.setTITLE("2宫格");
        return result;
    }

    private static US_HUD_PAGE getCustom22Grid()
    {
        US_HUD_PAGE result = getEmpty(2, 2);
        result.setTITLE("4宫格");
        return result;
    }

    private static US_HUD_PAGE getCustom32Grid()
    {
        US_HUD_PAGE result = getEmpty(2, 3);
        result.setTITLE("6宫格");
        return result;
    }

    private static US_HUD_PAGE getCustom33Grid()
    {
        US_HUD_PAGE result = getEmpty(3, 3);
        result.setTITLE("9宫格");
        return result;
    }

    /**
     * Each call creates its own item list, so pages never share items. The callers' addAll on
     * getUS_HUD_ITEMs relies on this list being present.
     */
    private static US_HUD_PAGE getEmpty(int c_w, int r_h)
    {
        US_HUD_PAGE result = new US_HUD_PAGE();
        result.setC_W(c_w);
        result.setR_H(r_h);
        result.setUS_HUD_ITEMs(new ArrayList<>());
        return result;
    }

    /**
     * The full-screen themed pages (blue, tire, black, red) are all 1 by 1 with TYPE 0. They
     * differ only in title and in the item set they load.
     */
    public static US_HUD_PAGE getFullBlue()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("炫蓝科技");
        result.setTYPE(0);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getFullBlue());
        return result;
    }

    public static US_HUD_PAGE getFullTire()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("胎压");
        result.setTYPE(0);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getFullTire());
        return result;
    }

    public static US_HUD_PAGE getFullBlack()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("酷黑仪表");
        result.setTYPE(0);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getFullBlack());
        return result;
    }

    public static US_HUD_PAGE getFullRed()
    {
        US_HUD_PAGE result = getEmpty(1, 1);
        result.setTITLE("春节红");
        result.setTYPE(0);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getFullRed());
        return result;
    }

    /**
     * The navigation page is a 3 by 2 grid with TYPE 5, filled with the items that getNavi returns
     * for argument 2.
     */
    public static US_HUD_PAGE getDefaultNavi()
    {
        US_HUD_PAGE result = getEmpty(3, 2);
        result.setTITLE("智能导航");
        result.setTYPE(5);
        result.getUS_HUD_ITEMs().addAll(UsDrivingHudItemControler.getNavi(2));
        return result;
    }
}
