/*
 * Reads one traffic segment from a route-planning JSON object: its distance, status text and a
 * polyline of points. fromJson stores the three raw fields and then builds the point list from the
 * polyline text. toJson writes back only those raw fields, never the parsed list. getState turns
 * the status text into a level by its index in STATUS_TEXTS.
 */
package com.prirevan.gooddriver.gaode.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德路径规划中一段路况（tmcs 的一项）：长度、路况和坐标点
 */
public class AmapTrafficState extends BaseJson
{
    /**
     * 路况文字，下标即路况等级：0 未知，1 畅通，2 缓行，3 拥堵，4 严重拥堵
     */
    public static final String[] STATUS_TEXTS = {"未知", "畅通", "缓行", "拥堵", "严重拥堵"};

    private int distance;//单位：米
    private String status;
    private String polyline;//lng,lat;lng,lat
    /**
     * Built from polyline in fromJson; stays null when the polyline is absent or empty.
     */
    private List<AmapLatLng> line = null;

    @Override
    protected void fromJson(JSONObject obj)
    {
        this.distance = getInt(obj, "distance", 0);
        this.status = getString(obj, "status");
        this.polyline = getString(obj, "polyline");
        // Must come after polyline is set, because it parses that field.
        this.line = parsePolyline(this.polyline);
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        try
        {
            obj.put("distance", this.distance);
            obj.put("status", this.status);
            obj.put("polyline", this.polyline);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * "lng,lat;lng,lat" to points; null for a null or empty text.
     */
    static List<AmapLatLng> parsePolyline(String polyline)
    {
        if (polyline == null || polyline.isEmpty())
        {
            return null;
        }
        List<AmapLatLng> list = new ArrayList<>();
        // Empty pieces are skipped, so "1,2;;3,4" yields two points.
        for (String item : polyline.split(";"))
        {
            if (!item.isEmpty())
            {
                list.add(AmapLatLng.fromLngLat(item));
            }
        }
        return list;
    }

    public int getDistance()
    {
        return this.distance;
    }

    /**
     * 路况等级，未识别的文字为 0（未知）
     */
    public int getState()
    {
        // The loop starts at 1, so the text "未知", a null status and any unmatched text all give 0;
        // "缓行" gives 2.
        for (int i = 1; i < STATUS_TEXTS.length; i++)
        {
            if (STATUS_TEXTS[i].equals(this.status))
            {
                return i;
            }
        }
        return 0;
    }

    public List<AmapLatLng> getline()
    {
        return this.line;
    }
}
