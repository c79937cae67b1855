/*
 * Represents an hour window of the day with an on/off switch, and tests whether a given hour, or
 * the current one, falls inside it. Hours are whole numbers, and the end hour is excluded. The
 * fields are stored under the keys F, T and O, and equals and hashCode cover the same three
 * fields.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An hour window of a day, used by the time rules of the vehicle settings. A window whose end is
 * not after its start runs over midnight (22 to 6 holds at 23 and at 5).
 */
public class UvsTime extends BaseUVS
{
    private int fromHour;
    private int toHour;
    private boolean open;

    public UvsTime()
    {
        // The default (0, 0, open) holds at every hour.
        this(0, 0, true);
    }

    public UvsTime(int fromHour, int toHour, boolean open)
    {
        this.fromHour = fromHour;
        this.toHour = toHour;
        this.open = open;
    }

    public void setFromHour(int fromHour)
    {
        this.fromHour = fromHour;
    }

    public void setToHour(int toHour)
    {
        this.toHour = toHour;
    }

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    /**
     * A closed window never holds; an open window with equal hours holds all day.
     */
    public boolean isInTime(int hour)
    {
        if (!open) return false;
        if (fromHour == toHour) return true;
        // A window of 8 to 18 holds from 8:00 to 17:59; hour 18 itself is outside.
        if (fromHour < toHour) return hour >= fromHour && hour < toHour;
        // A window of 22 to 6 holds at 22 and 23, and at 0 through 5.
        return hour >= fromHour || hour < toHour;
    }

    public boolean isCurrentTime()
    {
        // Uses the hour, 0 to 23, in the device's default time zone.
        return isInTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public UvsTime setData(UvsTime time)
    {
        if (time != null)
        {
            this.fromHour = time.fromHour;
            this.toHour = time.toHour;
            this.open = time.open;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UvsTime)
        {
            UvsTime obj = (UvsTime) object;
            return obj.fromHour == fromHour && obj.toHour == toHour && obj.open == open;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // (22, 6, open) gives (22 × 31 + 6) × 2 + 1 = 1377; equal windows always hash alike.
        return (fromHour * 31 + toHour) * 2 + (open ? 1 : 0);
    }

    @Override
    protected void _fromJson(JSONObject json)
    {
        this.fromHour = getInt(json, "F", this.fromHour);
        this.toHour = getInt(json, "T", this.toHour);
        this.open = getBoolean(json, "O", this.open);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        try
        {
            json.put("F", fromHour);
            json.put("T", toHour);
            // open is stored as 1 or 0 rather than as a JSON boolean.
            json.put("O", open ? 1 : 0);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
