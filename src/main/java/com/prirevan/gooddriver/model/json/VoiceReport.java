package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The voice prompt levels a route reached (ROUTE.R_VOICE_REPORT), so a merged route carries on
 * from them. Field names are the JSON keys.
 */
public class VoiceReport extends BaseJson
{
    /**
     * 急加油档（0: 无）
     */
    private int FR;
    /**
     * 平均车速档
     */
    private int AS;
    /**
     * 平均油耗档
     */
    private int AF;


    public int getFierceRefuel()
    {
        return FR;
    }

    public int getAvgSpeed()
    {
        return AS;
    }

    public void setAvgSpeed(int avgSpeed)
    {
        this.AS = avgSpeed;
    }

    public int getAvgFuelConsumption()
    {
        return AF;
    }

    public void setAvgFuelConsumption(int avgFuelConsumption)
    {
        this.AF = avgFuelConsumption;
    }
}
