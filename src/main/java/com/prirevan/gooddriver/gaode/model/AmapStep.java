/*
 * Represents one step of an AMap route, parsed from JSON and writable back to it. fromJson reads
 * the road fields and turns the polyline into points. It collects the traffic stretches, then
 * calls mergeTrafficState, which must run after tmcs is set, to derive the worst traffic state and
 * its longest run. The derived values feed getMergeCongestionTrafficMessage, and isInPath compares
 * this step's end points with the steps of another AmapPath.
 */
package com.prirevan.gooddriver.gaode.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德路径规划中的一个路段（steps 的一项）：道路、长度、坐标点和分段路况
 */
public class AmapStep extends BaseJson
{
    private String instruction;
    private String road;
    private int distance;//单位：米
    private int duration;//单位：秒
    private String polyline;//lng,lat;lng,lat
    /**
     * Derived from polyline in fromJson. It is not written by toJson, because parsing rebuilds it.
     */
    private List<AmapLatLng> latLngs = null;
    private List<AmapTrafficState> tmcs = null;

    /**
     * 路段上距离某处（如三分之一处）最近的点的下标，-1 表示未设置
     */
    private int centerIndex = -1;

    // 合并后的路况：最差等级、该等级最长连续长度，在 fromJson 后计算
    private int mergeTrafficState = 0;
    /**
     * Both merged fields are reset and recomputed on each fromJson, so they always match the
     * current tmcs.
     */
    private int mergeCongestionTrafficStateLength = 0;

    @Override
    protected void fromJson(JSONObject obj)
    {
        this.instruction = getString(obj, "instruction");
        this.road = getString(obj, "road");
        this.distance = getInt(obj, "distance", 0);
        this.duration = getInt(obj, "duration", 0);
        this.polyline = getString(obj, "polyline");
        this.latLngs = AmapTrafficState.parsePolyline(this.polyline);
        // A missing "tmcs" leaves tmcs null rather than empty. Entries that are not objects are
        // skipped.
        JSONArray array = obj.optJSONArray("tmcs");
        if (array != null)
        {
            List<AmapTrafficState> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject item = array.optJSONObject(i);
                if (item != null)
                {
                    list.add((AmapTrafficState) new AmapTrafficState().parseJson(item));
                }
            }
            this.tmcs = list;
        }
        // Runs last, because it reads the tmcs list built just above.
        mergeTrafficState();
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        try
        {
            obj.put("instruction", this.instruction);
            obj.put("road", this.road);
            obj.put("distance", this.distance);
            obj.put("duration", this.duration);
            obj.put("polyline", this.polyline);
            // Only source fields are written. The points and merged values come back from them
            // when the JSON is parsed again.
            if (this.tmcs != null)
            {
                JSONArray array = new JSONArray();
                for (AmapTrafficState state : this.tmcs)
                {
                    array.put(state.toJsonObject());
                }
                obj.put("tmcs", array);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Neighbouring traffic stretches of one state are joined; the step's state is the worst one,
     * with the length of its longest joined run.
     */
    private void mergeTrafficState()
    {
        // These are also the results for a step with no tmcs: state 0 and length 0.
        this.mergeTrafficState = 0;
        this.mergeCongestionTrafficStateLength = 0;
        if (this.tmcs == null)
        {
            return;
        }
        // -1 makes the first stretch always start a new run, even when its state is 0.
        int runState = -1;
        int runLength = 0;
        for (AmapTrafficState state : this.tmcs)
        {
            if (state.getState() == runState)
            {
                runLength += state.getDistance();
            } else
            {
                runState = state.getState();
                runLength = state.getDistance();
            }
            // A higher state always wins; a run of equal state wins only when longer. For example,
            // stretches (1, 100), (1, 200), (3, 50), (1, 400) form runs 1/100, 1/300, 3/50 and
            // 1/400, giving state 3 with length 50.
            if (runState > this.mergeTrafficState
                    || (runState == this.mergeTrafficState && runLength > this.mergeCongestionTrafficStateLength))
            {
                this.mergeTrafficState = runState;
                this.mergeCongestionTrafficStateLength = runLength;
            }
        }
    }

    public String getRoad()
    {
        return this.road;
    }

    public int getDistance()
    {
        return this.distance;
    }

    public List<AmapLatLng> getLatLngs()
    {
        return this.latLngs;
    }

    public List<AmapTrafficState> getTmcs()
    {
        return this.tmcs;
    }

    public int getMergeTrafficState()
    {
        return this.mergeTrafficState;
    }

    public int getMergeCongestionTrafficStateLength()
    {
        return this.mergeCongestionTrafficStateLength;
    }

    /**
     * 例如 "拥堵1.2公里"、"缓行300米"
     */
    public String getMergeCongestionTrafficMessage()
    {
        int length = this.mergeCongestionTrafficStateLength;
        // The merged state is used as a direct array index, so it must lie within STATUS_TEXTS.
        String text = AmapTrafficState.STATUS_TEXTS[this.mergeTrafficState];
        if (length >= 1000)
        {
            // Locale.CHINA keeps '.' as the decimal point. For example, 1234 m gives "1.2公里",
            // while 999 m stays as "999米".
            return text + String.format(java.util.Locale.CHINA, "%.1f", length / 1000f) + "公里";
        }
        return text + length + "米";
    }

    public void setCenterIndex(int centerIndex)
    {
        this.centerIndex = centerIndex;
    }

    /**
     * 另一条路径中有起点和终点都相同的路段，则此路段在该路径上
     */
    public boolean isInPath(AmapPath path)
    {
        // A step without points is never in a path, and a null path or path without steps gives
        // false.
        if (path == null || path.getSteps() == null || this.latLngs == null || this.latLngs.isEmpty())
        {
            return false;
        }
        AmapLatLng first = this.latLngs.get(0);
        AmapLatLng last = this.latLngs.get(this.latLngs.size() - 1);
        for (AmapStep step : path.getSteps())
        {
            List<AmapLatLng> list = step.getLatLngs();
            if (list == null || list.isEmpty())
            {
                continue;
            }
            // Only the two end points are compared; points in between are ignored. A match in any
            // single step of the path is enough.
            if (isSamePoint(first, list.get(0)) && isSamePoint(last, list.get(list.size() - 1)))
            {
                return true;
            }
        }
        return false;
    }

    private static boolean isSamePoint(AmapLatLng a, AmapLatLng b)
    {
        // Exact equality of the coordinates, with no tolerance. Points that differ by any rounding
        // do not match.
        return a.getLat() == b.getLat() && a.getLng() == b.getLng();
    }
}
