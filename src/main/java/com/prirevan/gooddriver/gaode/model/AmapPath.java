/*
 * Holds one driving route parsed from JSON and derives map-display data from it. fromJson fills
 * distance, duration, strategy, the AmapStep list and the semicolon-separated start, way and end
 * points, and toJson writes the same keys back, while strategyInt, destination and originList are
 * set only through setters. The bounds, the congestion step and the step that differs most from
 * other routes are worked out lazily and cached in fields. The static setMaxDiffStep compares each
 * path in a list with all the others to pick that step, which is then read through getMaxDiffStep.
 */
package com.prirevan.gooddriver.gaode.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.location.AmapLatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德的一条路径
 */
public class AmapPath extends BaseJson
{

    public static final String STRATEGY_DEFAULT = "速度最快";
    public static final String STRATEGY_SHORTEST_DISTANCE = "距离最短";
    public static final String STRATEGY_AVOID_CONGESTION = "参考交通信息最快";

    /**
     * Sets or clears the FLAG_EXTRA_LINE bit through the inherited setFlags; isExtraLine reads the
     * same bit back. The flag is not written by toJson.
     */
    public void markExtraLine(boolean isExtra)
    {
        setFlags(isExtra, FLAG_EXTRA_LINE);
    }

    public boolean isExtraLine()
    {
        return containFlags(FLAG_EXTRA_LINE);
    }

    private static final int FLAG_EXTRA_LINE = 1;

    @Override
    protected void fromJson(JSONObject obj)
    {
        this.distance = getInt(obj, "distance", 0);
        this.duration = getInt(obj, "duration", 0);
        this.strategy = getString(obj, "strategy");
        try
        {
            // A missing "steps" key throws here, so the loop is skipped and steps keeps its
            // previous value, which is null on a fresh object.
            JSONArray jsonSteps = obj.getJSONArray("steps");
            List<AmapStep> list = new ArrayList<>();
            for (int i = 0; i < jsonSteps.length(); i++)
            {
                list.add((AmapStep) new AmapStep().parseJson(jsonSteps.getJSONObject(i)));
            }
            // The list is assigned only after every step has parsed, so a failure part way through
            // leaves steps unchanged instead of half filled.
            this.steps = list;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        this.address =

                getString(obj, "address");
        String startPoint =

                getString(obj, "startPoints");
        // Points are stored as one string split on ";", each piece parsed by fromLngLat; for
        // example "a;b" gives a two-element list. A missing key leaves the existing list
        // untouched.
        if (startPoint != null)
        {
            List<AmapLatLng> list = new ArrayList<>();
            for (String item : startPoint.split(";"))
            {
                list.add(AmapLatLng.fromLngLat(item));
            }
            this.startPoints = list;
        }

        String wayPoints = getString(obj, "wayPoints");
        if (wayPoints != null)
        {
            List<AmapLatLng> list = new ArrayList<>();
            for (String item : wayPoints.split(";"))
            {
                list.add(AmapLatLng.fromLngLat(item));
            }
            this.wayPoints = list;
        }

        // endPoint holds a single point, so it is parsed without splitting.
        String endPoint = getString(obj, "endPoint");
        if (endPoint != null)
        {
            this.endPoint = AmapLatLng.fromLngLat(endPoint);
        }
    }

    @Override
    protected void toJson(JSONObject obj)
    {
        try
        {
            obj.put("distance", this.distance);
            obj.put("duration", this.duration);
            obj.put("strategy", this.strategy);
            if (this.steps != null)
            {
                JSONArray jsonArray = new JSONArray();
                for (AmapStep step : this.steps)
                {
                    jsonArray.put(step.toJsonObject());
                }
                obj.put("steps", jsonArray);
            }
            obj.put("address", this.address);
            if (this.startPoints != null)
            {
                // The builder is created on the first point and ";" is added before each later
                // one, so the joined string has no leading or trailing separator and matches what
                // fromJson splits. An empty list leaves the builder null and writes no key.
                StringBuilder stringBuilder = null;
                for (AmapLatLng point : this.startPoints)
                {
                    if (stringBuilder == null)
                    {
                        stringBuilder = new StringBuilder();
                    } else
                    {
                        stringBuilder.append(";");
                    }
                    stringBuilder.append(point.toLngLat());
                }
                if (stringBuilder != null)
                {
                    obj.put("startPoints", stringBuilder.toString());
                }
            }
            if (this.wayPoints != null)
            {
                StringBuilder stringBuilder = null;
                for (AmapLatLng point : this.wayPoints)
                {
                    if (stringBuilder == null)
                    {
                        stringBuilder = new StringBuilder();
                    } else
                    {
                        stringBuilder.append(";");
                    }
                    stringBuilder.append(point.toLngLat());
                }
                if (stringBuilder != null)
                {
                    obj.put("wayPoints", stringBuilder.toString());
                }
            }
            if (this.endPoint != null)
            {
                obj.put("endPoint", this.endPoint.toLngLat());
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private int distance;//当点间距离总和，单位：米
    private int duration;//路径要花费的时间，单位：秒
    private String strategy;//路径规划策略

    private List<AmapStep> steps = null;

    public int getDistance()
    {
        return this.distance;
    }

    public int getDuration()
    {
        return this.duration;
    }

    public String getStrategy()
    {
        return this.strategy;
    }

    public List<AmapStep> getSteps()
    {
        return steps;
    }

    /**
     * strategyInt is neither parsed nor written to JSON; it lives only through its setter.
     */
    private int strategyInt;

    public int getStrategyInt()
    {
        return this.strategyInt;
    }

    public void setStrategyInt(int strategyInt)
    {
        this.strategyInt = strategyInt;
    }

    private String address = null;

    public String getAddress()
    {
        return this.address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    private List<AmapLatLng> wayPoints;
    private AmapLatLng endPoint;
    private List<AmapLatLng> startPoints;
    /**
     * destination and originList are filled only through setters and are not serialized.
     */
    private AmapLatLng destination;
    private List<AmapLatLng> originList;

    public List<AmapLatLng> getWayPoints()
    {
        return wayPoints;
    }

    public void setWayPoints(List<AmapLatLng> wayPoints)
    {
        this.wayPoints = wayPoints;
    }

    public AmapLatLng getEndPoint()
    {
        return endPoint;
    }

    public void setEndPoint(AmapLatLng endPoint)
    {
        this.endPoint = endPoint;
    }

    public List<AmapLatLng> getStartPoints()
    {
        return startPoints;
    }

    public AmapLatLng getDestination()
    {
        return destination;
    }

    public void setDestination(AmapLatLng destination)
    {
        this.destination = destination;
    }

    public List<AmapLatLng> getOriginList()
    {
        return originList;
    }

    public void setOriginList(List<AmapLatLng> originList)
    {
        this.originList = originList;
    }

    /**
     * Returns the last entry of originList, or null when it is null or empty.
     */
    public AmapLatLng getOrigin()
    {
        if (this.originList != null && !this.originList.isEmpty())
        {
            return this.originList.get(this.originList.size() - 1);
        }
        return null;
    }

    public void setStartPoints(List<AmapLatLng> startPoints)
    {
        this.startPoints = startPoints;
    }

    /**
     * Returns the last of the parsed start points, or null when there are none.
     */
    public AmapLatLng getStartPoint()
    {
        if (this.startPoints != null && !this.startPoints.isEmpty())
        {
            return this.startPoints.get(this.startPoints.size() - 1);
        }
        return null;
    }

    /**
     * Skips steps whose point list is null or empty, so the first point of the first step that has
     * points is returned.
     */
    public final AmapLatLng getFirstPointOfPath()
    {
        if (this.steps != null)
        {
            for (AmapStep step : this.steps)
            {
                List<AmapLatLng> latLngList = step.getLatLngs();
                if (latLngList != null && !latLngList.isEmpty())
                {
                    return latLngList.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Walks steps backwards so that trailing steps without points are skipped.
     */
    public final AmapLatLng getLastPointOfPath()
    {
        if (this.steps != null)
        {
            for (int i = this.steps.size() - 1; i >= 0; i--)
            {
                AmapStep step = this.steps.get(i);
                List<AmapLatLng> latLngList = step.getLatLngs();
                if (latLngList != null && !latLngList.isEmpty())
                {
                    return latLngList.get(latLngList.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * The bounds cover every point of every step and are built only on the first call; later calls
     * return the cached value even if steps has been replaced by another fromJson.
     */
    public final LatLngBounds getBoundsForPath()
    {
        if (this.mLatLngBounds == null)
        {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            if (this.steps != null)
            {
                for (AmapStep step : this.steps)
                {
                    List<AmapLatLng> latLngList = step.getLatLngs();
                    if (latLngList != null)
                    {
                        for (AmapLatLng latLng : latLngList)
                        {
                            builder.include(new LatLng(latLng.getLat(), latLng.getLng()));
                        }
                    }
                }
            }
            this.mLatLngBounds = builder.build();
        }
        return this.mLatLngBounds;
    }

    private LatLngBounds mLatLngBounds;

    /**
     * Set from outside, normally by the static setMaxDiffStep; findMaxDiffStep returns it straight
     * away once it is non-null.
     */
    private AmapStep mMaxDiffStep = null;

    public AmapStep getMaxDiffStep()
    {
        return this.mMaxDiffStep;
    }

    public void setMaxDiffStep(AmapStep item)
    {
        this.mMaxDiffStep = item;
    }

    private AmapStep mMaxCongestionStep = null;

    /**
     * Only steps whose merged traffic state is at least 2 count. The highest state wins, and on
     * equal states the longer merged congestion length wins.
     */
    public AmapStep getMaxCongestionStep()
    {
        if (this.mMaxCongestionStep != null)
        {
            // Cached case: the stored step is returned only if its state passes the same
            // threshold, which also covers the blank AmapStep stored when the scan found nothing.
            return (this.mMaxCongestionStep.getMergeTrafficState() >= 2) ? this.mMaxCongestionStep : null;
        }

        AmapStep maxCongestionStep = null;
        if (this.steps != null)
        {
            int temp = 0;
            for (AmapStep item : this.steps)
            {
                int mergeTrafficState = item.getMergeTrafficState();
                if (mergeTrafficState < 2)
                {
                    continue;
                }

                if (maxCongestionStep == null)
                {
                    maxCongestionStep = item;
                    temp = mergeTrafficState;
                } else
                {
                    if (mergeTrafficState > temp)
                    {
                        maxCongestionStep = item;
                        temp = mergeTrafficState;
                    } else if (mergeTrafficState == temp)
                    {
                        // The comparison is strict, so on equal length the earlier step is kept.
                        // For example, states 1, 3, 2, 3 with lengths 500 and 800 for the two 3s
                        // pick the fourth step.
                        if (item.getMergeCongestionTrafficStateLength() > maxCongestionStep.getMergeCongestionTrafficStateLength())
                        {
                            maxCongestionStep = item;
                        }
                    }
                }
            }

            // When no step qualifies, a blank AmapStep is cached so later calls skip the scan.
            // When steps is null nothing is cached and each call returns null.
            if (maxCongestionStep != null)
            {
                this.mMaxCongestionStep = maxCongestionStep;
            } else
            {
                this.mMaxCongestionStep = new AmapStep();
            }
        }
        return maxCongestionStep;
    }

    /**
     * 路线时长是否少于5分钟
     */
    public boolean isTooShort4Show()
    {
        // Uses 300 seconds, the same threshold as isTimeTooShort5.
        return this.getDuration() < 300;
    }

    /**
     * 路线时长是否少于2分钟
     */
    public boolean isTimeTooShort2()
    {
        return this.getDuration() < 60 * 2;
    }

    /**
     * 路线时长是否少于5分钟
     */
    public boolean isTimeTooShort5()
    {
        return this.getDuration() < 60 * 5;
    }

    /**
     * 在不与其他路径重合的最长连续路段中，取位于其三分之一距离处的路段
     */
    public AmapStep findMaxDiffStep(List<AmapPath> amapPaths)
    {
        // The cached step is returned without looking at amapPaths, so a different list of other
        // paths does not change an earlier result.
        if (this.getMaxDiffStep() != null)
        {
            return this.getMaxDiffStep();
        }
        if (this.getSteps() == null)
        {
            return null;
        }
        // Groups this path's steps into runs of consecutive steps that isInPath finds in none of
        // the other paths. A step found in another path ends the current run, so the next unshared
        // step starts a new list.
        List<List<AmapStep>> sameList = null;
        List<AmapStep> temp = null;
        for (AmapStep step : this.getSteps())
        {
            boolean same = false;
            if (amapPaths != null)
            {
                for (AmapPath item : amapPaths)
                {
                    if (step.isInPath(item))
                    {
                        same = true;
                        break;
                    }
                }
            }
            if (!same)
            {
                if (sameList == null)
                {
                    sameList = new ArrayList<>();
                }
                if (temp == null)
                {
                    temp = new ArrayList<>();
                    sameList.add(temp);
                }
                temp.add(step);
            } else
            {
                temp = null;
            }
        }
        if (sameList == null)
        {
            return null;
        }
        // Picks the run with the largest summed step distance; the comparison is strict, so on a
        // tie the earlier run wins.
        int maxSize = 0;
        int maxIdx = -1;
        for (int i = 0; i < sameList.size(); i++)
        {
            List<AmapStep> list = sameList.get(i);
            int size = 0;
            for (AmapStep step : list)
            {
                size += step.getDistance();
            }
            if (size > maxSize)
            {
                maxIdx = i;
                maxSize = size;
            }
        }
        // Runs whose total is 200 or less are treated as too short, and the method returns null.
        if (maxIdx < 0 || maxSize <= 200)
        {
            return null;
        }
        // Walks the run until the running total reaches a third of it. For example, steps of 150,
        // 300 and 150 give 600 and a target of 200; the total reaches 450 at the second step, so
        // that step is chosen.
        int averageSize = maxSize / 3;
        List<AmapStep> list = sameList.get(maxIdx);
        int tSize = 0;
        for (AmapStep step : list)
        {
            tSize += step.getDistance();
            if (tSize >= averageSize)
            {
                List<AmapLatLng> latLngList = step.getLatLngs();
                if (latLngList != null)
                {
                    // The step's own distance is taken back out, and point-to-point straight-line
                    // distances are added instead to find the segment where the target falls. In
                    // the example, segments of 40 and 60 give 190 and then 250, so the centre
                    // index is 1.
                    tSize -= step.getDistance();
                    for (int i = 0; i < latLngList.size() - 1; i++)
                    {
                        AmapLatLng latLng = latLngList.get(i);
                        AmapLatLng n_latLng = latLngList.get(i + 1);

                        float distance = AMapUtils.calculateLineDistance(new LatLng(latLng.getLat(), latLng.getLng()), new LatLng(n_latLng.getLat(), n_latLng.getLng()));
                        // The compound assignment narrows the float sum back to int on each
                        // addition, so fractions are dropped.
                        tSize += distance;
                        if (tSize >= averageSize)
                        {
                            step.setCenterIndex(i);
                            break;
                        }
                    }
                }
                // The step is returned even if its point list is null or the target was never
                // reached inside it; in those cases setCenterIndex is not called.
                return step;
            }
        }
        return null;
    }

    /**
     * Each path is compared with every other path in the list but not with itself. Because
     * findMaxDiffStep returns an already set step, calling this again does not recompute paths
     * that already have one.
     */
    public static void setMaxDiffStep(List<AmapPath> paths)
    {
        if (paths == null || paths.isEmpty())
        {
            return;
        }
        for (int i = 0; i < paths.size(); i++)
        {
            AmapPath path = paths.get(i);
            List<AmapPath> amapPaths = new ArrayList<>();
            for (int j = 0; j < paths.size(); j++)
            {
                if (j != i)
                {
                    amapPaths.add(paths.get(j));
                }
            }
            path.setMaxDiffStep(path.findMaxDiffStep(amapPaths));
        }
    }
}
