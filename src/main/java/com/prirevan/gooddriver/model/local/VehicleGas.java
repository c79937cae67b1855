/*
 * Represents one fuel grade as an int code and maps it to a string key, a display label, a density
 * and a fixed unit price through parallel switch statements. The constructor turns a string key
 * into the code, and each getter turns the code back into its value. getGasList builds one
 * instance per grade, and any key it does not recognise becomes grade 93.
 */
package com.prirevan.gooddriver.model.local;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆加油柴油类型
 */

public class VehicleGas
{

    // 0#(柴油)
    private static final String GAS_0 = "0";
    // 90#
    private static final String GAS_90 = "90";
    // 93#(京92#)
    private static final String GAS_93 = "93";
    // 97#(京95#)
    private static final String GAS_97 = "97";
    // 98#
    private static final String GAS_98 = "98";

    // 0#(柴油)
    private static final String SHOW_GAS_0 = "0#(柴油)";
    // 90#
    private static final String SHOW_GAS_90 = "90#";
    // 93#(京92#)
    private static final String SHOW_GAS_93 = "93#(京92#)";
    // 97#(京95#)
    private static final String SHOW_GAS_97 = "97#(京95#)";
    // 98#
    private static final String SHOW_GAS_98 = "98#";

    // 0#(柴油)密度
    private static final float DENSITY_0 = 0.85f;
    // 90#密度
    private static final float DENSITY_90 = 0.72f;
    // 93#(京92#)密度
    private static final float DENSITY_93 = 0.725f;
    // 97#(京95#)密度
    private static final float DENSITY_97 = 0.737f;
    // 98#密度
    private static final float DENSITY_98 = 0.753f;

    // 0#(柴油)价格
    private static final float PRICE_0 = 6.24f;
    // 90#价格
    private static final float PRICE_90 = 6.16f;
    // 93#(京92#)价格
    private static final float PRICE_93 = 6.58f;
    // 97#(京95#)价格
    private static final float PRICE_97 = 7.00f;
    // 98#价格
    private static final float PRICE_98 = 7.58f;

    /**
     * Builds a new list on each call, in the order 90, 93, 97, 98 and then diesel 0 last, so
     * callers can reorder or trim it without affecting later calls.
     */
    public static List<VehicleGas> getGasList()
    {
        List<VehicleGas> list = new ArrayList<VehicleGas>();
        list.add(new VehicleGas(GAS_90));
        list.add(new VehicleGas(GAS_93));
        list.add(new VehicleGas(GAS_97));
        list.add(new VehicleGas(GAS_98));
        list.add(new VehicleGas(GAS_0));
        return list;
    }

    /**
     * Calling equals on the constants means a null key does not throw and falls through to 93. For
     * example, "92" or "" also give gasInt 93, so getGas then returns "93" and not the string that
     * was passed in.
     */
    public VehicleGas(String gas)
    {
        if (GAS_90.equals(gas))
            gasInt = 90;
        else if (GAS_97.equals(gas))
            gasInt = 97;
        else if (GAS_98.equals(gas))
            gasInt = 98;
        else if (GAS_0.equals(gas))
            gasInt = 0;
        else
            gasInt = 93;
    }

    /**
     * Only the constructor assigns this final field, so it can hold just 0, 90, 93, 97 or 98.
     */
    private final int gasInt;

    public String getGas()
    {
        // Grade 93 is reached only through the default branch; a new grade needs a branch in the
        // constructor and a case in all four switches, or it will silently report 93 values.
        switch (gasInt)
        {
            case 90:
                return GAS_90;
            case 97:
                return GAS_97;
            case 98:
                return GAS_98;
            case 0:
                return GAS_0;
            default:
                return GAS_93;
        }
    }

    public String getShowGas()
    {
        switch (gasInt)
        {
            case 90:
                return SHOW_GAS_90;
            case 97:
                return SHOW_GAS_97;
            case 98:
                return SHOW_GAS_98;
            case 0:
                return SHOW_GAS_0;
            default:
                return SHOW_GAS_93;
        }
    }

    /**
     * Density per grade as hard-coded here; diesel 0 is the highest at 0.85 and 90 the lowest at
     * 0.72.
     */
    public float getDensity()
    {
        switch (gasInt)
        {
            case 90:
                return DENSITY_90;
            case 97:
                return DENSITY_97;
            case 98:
                return DENSITY_98;
            case 0:
                return DENSITY_0;
            default:
                return DENSITY_93;
        }
    }

    /**
     * Prices are fixed constants in this class, so changing a price means editing PRICE_* and
     * rebuilding.
     */
    public float getPrice()
    {
        switch (gasInt)
        {
            case 90:
                return PRICE_90;
            case 97:
                return PRICE_97;
            case 98:
                return PRICE_98;
            case 0:
                return PRICE_0;
            default:
                return PRICE_93;
        }
    }

    /**
     * True only for the diesel grade, code 0.
     */
    public boolean isGas0()
    {
        return gasInt == 0;
    }

}
