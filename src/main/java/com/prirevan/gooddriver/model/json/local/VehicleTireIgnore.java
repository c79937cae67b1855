/*
 * Keeps one ignore timestamp per tire index (0 to 3) of a vehicle and decides from it whether that
 * tire's warning is still muted. setIgnored writes the time, isIgnored compares it with a current
 * time, and the JSON methods persist the array under key T. The overloads without a time use
 * System.currentTimeMillis; the others let callers pass a time.
 */
package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tires of a vehicle whose slow-leak warning the user chose to ignore, each with the time of
 * that choice. An ignore holds for IGNORE_TIME (7 days).
 */
public class VehicleTireIgnore extends BaseJson
{
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds.
     */
    public static final long IGNORE_TIME = 7L * 24 * 60 * 60 * 1000;
    public static final int TIRE_COUNT = 4;

    private int vehicleId;
    /**
     * 忽略时间（毫秒），0: 未忽略
     */
    private final long[] ignoreTimes = new long[TIRE_COUNT];

    public int getVehicleId()
    {
        return vehicleId;
    }

    public VehicleTireIgnore setVehicleId(int vehicleId)
    {
        this.vehicleId = vehicleId;
        return this;
    }

    public VehicleTireIgnore setIgnored(int index)
    {
        return setIgnored(index, System.currentTimeMillis());
    }

    public VehicleTireIgnore setIgnored(int index, long time)
    {
        // An index outside 0 to 3 is dropped without error; a time of 0 clears the ignore.
        if (index >= 0 && index < TIRE_COUNT) ignoreTimes[index] = time;
        return this;
    }

    public boolean isIgnored(int index)
    {
        return isIgnored(index, System.currentTimeMillis());
    }

    /**
     * The tire was ignored less than IGNORE_TIME before now.
     */
    public boolean isIgnored(int index, long now)
    {
        if (index < 0 || index >= TIRE_COUNT || ignoreTimes[index] <= 0) return false;
        // Example: ignored at 1,000 and now at 604,801,000 gives 604,800,000, which is not below
        // IGNORE_TIME, so the ignore has run out. A stored time later than now gives a negative
        // value and also false.
        long passed = now - ignoreTimes[index];
        return passed >= 0 && passed < IGNORE_TIME;
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        vehicleId = getInt(json, "UV_ID", vehicleId);
        JSONArray times = json.optJSONArray("T");
        // Entries past the fourth are skipped, slots with no entry keep their current value, and
        // optLong turns an entry that is not a number into 0.
        for (int i = 0; times != null && i < times.length() && i < TIRE_COUNT; i++)
            ignoreTimes[i] = times.optLong(i, 0);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            json.put("UV_ID", vehicleId);
            JSONArray times = new JSONArray();
            for (long time : ignoreTimes) times.put(time);
            json.put("T", times);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
