/*
 * Builds the item lists for HUD screens. Each list holds items made through the same path, new
 * US_HUD_ITEM(type, id, c, r, w, h, color): data and time items take one cell, widgets may span
 * several, and full items fill the page. The title, unit and colour lookups turn an item's id or
 * colour code into display text or a drawable, falling back to "" or white for codes outside the
 * tables. Whether a device gets a tire widget in its default lists depends only on
 * DeviceControler.isDeviceTypeContainAtt for the device id passed in. Nothing is cached, so
 * callers may change the returned lists freely.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;

import java.util.ArrayList;
import java.util.List;

/**
 * The HUD items the app offers: the titles and units of the data items (type 1, ids 0–40, the
 * values LocalRoute.getData gives), of the time items (type 2, ids 0–3, LocalRoute.getTime), and
 * the item lists of the page templates of UsDrivingHudPageControler. Each call builds new items.
 */
public class UsDrivingHudItemControler
{
    /**
     * Item kinds passed as the first US_HUD_ITEM argument: data ids index HUD_DATA_TITLE and
     * HUD_DATA_UNIT, time ids index HUD_TIME_TITLE, and widget and full ids select a widget or a
     * full page.
     */
    public static final int TYPE_DATA = 1;
    public static final int TYPE_TIME = 2;
    public static final int TYPE_WIDGET = 3;
    public static final int TYPE_FULL = 4;

    // 组件 (TYPE_WIDGET)
    public static final int WIDGET_RPM = 0;
    public static final int WIDGET_CAMERA = 1;
    public static final int WIDGET_GEAR = 2;
    public static final int WIDGET_AVG_FUEL = 3;
    public static final int WIDGET_DIRECT = 4;
    public static final int WIDGET_ACC = 5;
    public static final int WIDGET_TIRE = 6;
    public static final int WIDGET_NAVI = 7;
    public static final int WIDGET_ROAD = -7;

    // 数据 (TYPE_DATA)
    public static final int DATA_NOW_FUEL = 0;
    public static final int DATA_AVG_FUEL = 1;
    public static final int DATA_FUEL = 2;
    public static final int DATA_MILEAGE = 3;
    public static final int DATA_COST = 4;
    public static final int DATA_GEAR = 5;
    public static final int DATA_GPS_SPEED = 7;
    public static final int DATA_LEFT_MILEAGE = 9;
    public static final int DATA_ECT = 11;
    public static final int DATA_RPM = 13;
    public static final int DATA_SPEED = 14;
    public static final int DATA_FLI = 20;
    public static final int DATA_VOLTAGE = 23;
    public static final int DATA_WAIT_FUEL = 29;
    public static final int DATA_AVG_SPEED = 37;

    // 时间 (TYPE_TIME)
    public static final int TIME_DRIVING = 0;
    public static final int TIME_NOW = 1;
    public static final int TIME_WAIT_ALL = 2;
    public static final int TIME_WAIT = 3;

    /**
     * 41 entries, indexed by data id. It runs in parallel with HUD_DATA_UNIT, so an entry added to
     * one must be added at the same index in the other.
     */
    public static final String[] HUD_DATA_TITLE = {
            "瞬时油耗", "平均油耗", "本次油耗", "本次里程", "本次油费",
            "档位", "方向", "GPS车速", "海拔", "剩余里程",
            "发动机负荷", "水温", "进气压力", "转速", "车速",
            "点火提前角", "进气温度", "空气流量", "节气门开度", "氧传感器电压",
            "剩余油量", "空燃比", "三元催化温度", "电瓶电压", "绝对负荷",
            "环境温度", "油门踏板", "怠速次数", "怠速总油耗", "本次怠速油耗",
            "怠速油费", "短期燃油修正", "长期燃油修正", "功率", "扭矩",
            "马力", "涡轮增压", "平均车速", "历史平均油耗", "总里程",
            "平均油费"};

    /**
     * Same order as HUD_DATA_TITLE. For example, id 13 gives "转速" with "rpm", and id 30 gives
     * "怠速油费" with "元". An empty unit means the value is shown bare.
     */
    public static final String[] HUD_DATA_UNIT = {
            "L/100km", "L/100km", "L", "km", "元",
            "", "", "km/h", "m", "km",
            "%", "℃", "kPa", "rpm", "km/h",
            "°", "℃", "g/s", "%", "V",
            "%", "λ", "℃", "V", "%",
            "℃", "%", "次", "ml", "ml",
            "元", "%", "%", "kW", "N·m",
            "PS", "kPa", "km/h", "L/100km", "km",
            "元/km"};

    /**
     * Indexed by TIME_DRIVING through TIME_WAIT, ids 0–3.
     */
    public static final String[] HUD_TIME_TITLE = {"行驶时间", "当前时间", "怠速总时间", "本次怠速时间"};

    /**
     * Indexed by colour code. The codes WHITE through BLUE below are positions 0–5 of this array,
     * so reordering it changes every template's colours.
     */
    private static final int[] COLOR_DRAWABLES = {
            R.drawable.driving_hud_item_color_white, R.drawable.driving_hud_item_color_red,
            R.drawable.driving_hud_item_color_orange, R.drawable.driving_hud_item_color_yellow,
            R.drawable.driving_hud_item_color_green, R.drawable.driving_hud_item_color_blue,
            R.drawable.driving_hud_item_color_electric_blue, R.drawable.driving_hud_item_color_purple,
            R.drawable.driving_hud_item_color_dark_purple, R.drawable.driving_hud_item_color_grey};

    /**
     * Only the first six colours are named. Codes 6–9 still resolve through getDrawable.
     */
    private static final int WHITE = 0, RED = 1, ORANGE = 2, YELLOW = 3, GREEN = 4, BLUE = 5;

    // ---------------------------------------------------------------------------------------------

    /**
     * "" for an id outside 0–40.
     */
    public static String getDataTitle(int type)
    {
        // A bounds check rather than an exception. For example, id 41 or -1 gives "".
        return type >= 0 && type < HUD_DATA_TITLE.length ? HUD_DATA_TITLE[type] : "";
    }

    public static String getDataUnit(int type)
    {
        return type >= 0 && type < HUD_DATA_UNIT.length ? HUD_DATA_UNIT[type] : "";
    }

    public static String getTimeTitle(int type)
    {
        return type >= 0 && type < HUD_TIME_TITLE.length ? HUD_TIME_TITLE[type] : "";
    }

    /**
     * The value image of a colour code (see US_HUD_ITEM.getColor); an unknown code gives white.
     */
    public static int getDrawable(int colorType)
    {
        // For example, code 4 gives the green drawable, while 10 or -1 falls back to entry 0, the
        // white one.
        return colorType >= 0 && colorType < COLOR_DRAWABLES.length ? COLOR_DRAWABLES[colorType] : COLOR_DRAWABLES[0];
    }

    // ---------------------------------------------------------------------------------------------

    private static US_HUD_ITEM data(int id, int c, int r, int color)
    {
        // Data and time items always take a single cell at column c, row r.
        return new US_HUD_ITEM(TYPE_DATA, id, c, r, 1, 1, color);
    }

    private static US_HUD_ITEM time(int id, int c, int r, int color)
    {
        return new US_HUD_ITEM(TYPE_TIME, id, c, r, 1, 1, color);
    }

    private static US_HUD_ITEM widget(int id, int c, int r, int w, int h, int color)
    {
        // Widgets may span w columns and h rows.
        return new US_HUD_ITEM(TYPE_WIDGET, id, c, r, w, h, color);
    }

    /**
     * Returns a mutable ArrayList, so callers such as getNavi can append to it.
     */
    private static List<US_HUD_ITEM> list(US_HUD_ITEM... items)
    {
        List<US_HUD_ITEM> result = new ArrayList<>();
        for (US_HUD_ITEM item : items) result.add(item);
        return result;
    }

    private static boolean hasTire(int DVN_ID)
    {
        return DeviceControler.isDeviceTypeContainAtt(DVN_ID);
    }

    // --------------------------------------- 默认 ------------------------------------------------

    /**
     * 2x3 行驶屏; the lower right cell shows the tires when the device reads them.
     */
    public static List<US_HUD_ITEM> getDefaultListDriving(int DVN_ID)
    {
        // The last item depends on the device: either the tire widget at (1, 2) in white, or
        // battery voltage in yellow.
        return list(data(DATA_SPEED, 0, 0, WHITE), data(DATA_RPM, 1, 0, WHITE),
                data(DATA_NOW_FUEL, 0, 1, GREEN), data(DATA_AVG_FUEL, 1, 1, GREEN),
                data(DATA_ECT, 0, 2, ORANGE),
                hasTire(DVN_ID) ? widget(WIDGET_TIRE, 1, 2, 1, 1, WHITE) : data(DATA_VOLTAGE, 1, 2, YELLOW));
    }

    /**
     * 2x2 怠速屏
     */
    public static List<US_HUD_ITEM> getDefaultListWait()
    {
        // Idle time and idle fuel on top, coolant temperature and voltage below.
        return list(time(TIME_WAIT, 0, 0, WHITE), data(DATA_WAIT_FUEL, 1, 0, GREEN),
                data(DATA_ECT, 0, 1, ORANGE), data(DATA_VOLTAGE, 1, 1, YELLOW));
    }

    /**
     * 2x2 高速屏
     */
    public static List<US_HUD_ITEM> getDefaultListSpeed(int DVN_ID)
    {
        // The lower right cell shows tires when hasTire accepts the device id, otherwise remaining
        // mileage in yellow.
        return list(data(DATA_SPEED, 0, 0, WHITE), data(DATA_AVG_SPEED, 1, 0, BLUE),
                data(DATA_AVG_FUEL, 0, 1, GREEN),
                hasTire(DVN_ID) ? widget(WIDGET_TIRE, 1, 1, 1, 1, WHITE) : data(DATA_LEFT_MILEAGE, 1, 1, YELLOW));
    }

    // --------------------------------------- 模板 ------------------------------------------------

    /**
     * 2x3 行驶屏
     */
    public static List<US_HUD_ITEM> getTemplateDefaultList()
    {
        // Same layout as getDefaultListDriving with the tire choice removed, so it never needs a
        // device id.
        return list(data(DATA_SPEED, 0, 0, WHITE), data(DATA_RPM, 1, 0, WHITE),
                data(DATA_NOW_FUEL, 0, 1, GREEN), data(DATA_AVG_FUEL, 1, 1, GREEN),
                data(DATA_ECT, 0, 2, ORANGE), data(DATA_VOLTAGE, 1, 2, YELLOW));
    }

    /**
     * 1x1 高速屏: the speed alone.
     */
    public static List<US_HUD_ITEM> getTemplateSpeedList()
    {
        return list(data(DATA_SPEED, 0, 0, WHITE));
    }

    /**
     * 2x1 怠速屏
     */
    public static List<US_HUD_ITEM> getTemplateWaitList()
    {
        // Idle time next to idle fuel, in a single row.
        return list(time(TIME_WAIT, 0, 0, WHITE), data(DATA_WAIT_FUEL, 1, 0, GREEN));
    }

    /**
     * 2x2 手动挡挡位屏: the gear over the left column, speed and RPM on the right.
     */
    public static List<US_HUD_ITEM> getTemplateGearList()
    {
        // The gear widget is 1 wide and 2 high, so the two data items go in column 1.
        return list(widget(WIDGET_GEAR, 0, 0, 1, 2, WHITE), data(DATA_SPEED, 1, 0, WHITE), data(DATA_RPM, 1, 1, ORANGE));
    }

    /**
     * 3x3 九宫格
     */
    public static List<US_HUD_ITEM> getTemplate9GridList()
    {
        // All nine cells are filled, row by row, with one time item at the bottom centre.
        return list(data(DATA_SPEED, 0, 0, WHITE), data(DATA_RPM, 1, 0, WHITE), data(DATA_ECT, 2, 0, ORANGE),
                data(DATA_NOW_FUEL, 0, 1, GREEN), data(DATA_AVG_FUEL, 1, 1, GREEN), data(DATA_FUEL, 2, 1, GREEN),
                data(DATA_MILEAGE, 0, 2, BLUE), time(TIME_DRIVING, 1, 2, BLUE), data(DATA_VOLTAGE, 2, 2, YELLOW));
    }

    /**
     * 2x2 高速屏（二）
     */
    public static List<US_HUD_ITEM> getTemplateSpeedList2()
    {
        // The RPM widget spans both columns of the top row, with speed and average fuel below it.
        return list(widget(WIDGET_RPM, 0, 0, 2, 1, WHITE), data(DATA_SPEED, 0, 1, WHITE), data(DATA_AVG_FUEL, 1, 1, GREEN));
    }

    /**
     * 2x2 怠速屏（二）
     */
    public static List<US_HUD_ITEM> getTemplateWaitList2()
    {
        // Id 30 has no named constant. It is the idle fuel cost, shown in yellow.
        return list(time(TIME_WAIT, 0, 0, WHITE), time(TIME_WAIT_ALL, 1, 0, WHITE),
                data(DATA_WAIT_FUEL, 0, 1, GREEN), data(30, 1, 1, YELLOW));
    }

    /**
     * 2x2 行驶屏（二）
     */
    public static List<US_HUD_ITEM> getTemplateDrivingList2()
    {
        // The average-fuel widget spans the top row in green, with speed and RPM below it.
        return list(widget(WIDGET_AVG_FUEL, 0, 0, 2, 1, GREEN), data(DATA_SPEED, 0, 1, WHITE), data(DATA_RPM, 1, 1, WHITE));
    }

    /**
     * 2x1 热车屏: coolant temperature and battery voltage.
     */
    public static List<US_HUD_ITEM> getTemplateHotList2()
    {
        // The coolant value uses red here, unlike the orange it has in the other templates.
        return list(data(DATA_ECT, 0, 0, RED), data(DATA_VOLTAGE, 1, 0, YELLOW));
    }

    /**
     * 3x3 九宫格（二）: the direction and acceleration widgets with data around them.
     */
    public static List<US_HUD_ITEM> getTemplate9GridList2()
    {
        // The direction and acceleration widgets take the top corners; current time, mileage and
        // coolant fill the bottom row.
        return list(widget(WIDGET_DIRECT, 0, 0, 1, 1, WHITE), data(DATA_SPEED, 1, 0, WHITE), widget(WIDGET_ACC, 2, 0, 1, 1, WHITE),
                data(DATA_NOW_FUEL, 0, 1, GREEN), data(DATA_RPM, 1, 1, WHITE), data(DATA_AVG_FUEL, 2, 1, GREEN),
                time(TIME_NOW, 0, 2, BLUE), data(DATA_MILEAGE, 1, 2, BLUE), data(DATA_ECT, 2, 2, ORANGE));
    }

    // --------------------------------------- 全屏 ------------------------------------------------

    private static List<US_HUD_ITEM> full(int id)
    {
        // A full page is a single TYPE_FULL item at (0, 0). Its id (0–3, see the four getters
        // below) picks the page.
        return list(new US_HUD_ITEM(TYPE_FULL, id, 0, 0, 1, 1, WHITE));
    }

    public static List<US_HUD_ITEM> getFullBlue()
    {
        return full(0);
    }

    public static List<US_HUD_ITEM> getFullTire()
    {
        return full(1);
    }

    public static List<US_HUD_ITEM> getFullBlack()
    {
        return full(2);
    }

    public static List<US_HUD_ITEM> getFullRed()
    {
        return full(3);
    }

    /**
     * The navigation page (3 columns by 2 rows): the guidance widget over the first two columns,
     * and in the third column the speed and, when rows allow, the time.
     */
    public static List<US_HUD_ITEM> getNavi(int rows)
    {
        // The navigation widget height follows rows. For example, rows 2 gives a 2x2 widget, speed
        // at (2, 0) and current time at (2, 1); rows 1 gives a 2x1 widget and speed only.
        List<US_HUD_ITEM> result = list(widget(WIDGET_NAVI, 0, 0, 2, rows, WHITE), data(DATA_SPEED, 2, 0, WHITE));
        if (rows > 1) result.add(time(TIME_NOW, 2, 1, BLUE));
        return result;
    }
}
