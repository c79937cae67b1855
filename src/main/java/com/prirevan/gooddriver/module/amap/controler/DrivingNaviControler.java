/*
 * Builds navigation routes for a user's common line and picks a distinguishing point for each
 * alternative route. getNaviRoad puts start points (nearby POI grids or the current grid), the end
 * point and optional waypoints into a NaviRoad with a strategy. setStartPoint later replaces the
 * starts, and getCalNaviRoadList makes three copies with different strategies. After routes are
 * calculated, setTag compares each road's AMapNaviPath with the others, finds runs of steps not
 * shared with them by matching points on grid cells, and stores a point inside the longest run,
 * with its road name when found, as the road's tag.
 */
package com.prirevan.gooddriver.module.amap.controler;

import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_POINT;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;

import java.util.ArrayList;
import java.util.List;

public class DrivingNaviControler
{

    /**
     * 创建导航线路
     */
    public static NaviRoad getNaviRoad(List<NowGrid> poiList, NowGrid nowGrid, USER_COMMON_LINE line)
    {
        NaviRoad naviRoad = new NaviRoad();
        naviRoad.setType(2);
        naviRoad.setEndAddress(line.getUCL_END_ADDR());
        List<NaviPoint> naviPointList = new ArrayList<NaviPoint>();
        naviRoad.setNaviPoints(naviPointList);

        // 起点
        if (poiList != null && !poiList.isEmpty())
        {
            for (NowGrid poiGrid : poiList)
                naviPointList.add(new NaviPoint(1, poiGrid.getBaiduLatLng().toAmap()));
        }
        else
            naviPointList.add(new NaviPoint(1, nowGrid.getBaiduLatLng().toAmap()));

        // 终点
        NaviPoint naviPoint = new NaviPoint(3, new BaiduLatLng(line.getUCL_END_LAT(), line.getUCL_END_LNG()).toAmap());
        naviPoint.setName(line.getUCL_END_ADDR());
        naviPointList.add(naviPoint);

        List<USER_COMMON_LINE_POINT> wayPoints = null;
        // Pass lines use strategy 0 and take waypoints relative to nowGrid; other lines use
        // strategy 4 and get no waypoints.
        if (line.isPassLine()) // 是否途径
        {
            naviRoad.setStrategy(0);
            wayPoints = line.getWayPoints(nowGrid);
        }
        else
            naviRoad.setStrategy(4);

        // 途经点
        if (wayPoints != null && !wayPoints.isEmpty())
        {
            for (USER_COMMON_LINE_POINT wayPoint : wayPoints)
                naviPointList.add(new NaviPoint(2, new BaiduLatLng(wayPoint.getLat(), wayPoint.getLng()).toAmap()));
        }

        // Logs only when a poiList was passed, even an empty one; the two-argument overload passes
        // null and so never logs.
        if (poiList != null)
            RecommendLog.writeLog(naviRoad.toString());

        return naviRoad;
    }

    public static NaviRoad getNaviRoad(AmapLatLng nowLatLng, USER_COMMON_LINE line)
    {
        // Pass lines and lines with id -1 start from the line's stored begin coordinates; all
        // other lines start from the current position.
        if (line.isPassLine() || line.getId() == -1) // 是否途径
            return getNaviRoad(null, new NowGrid(new BaiduLatLng(line.getUCL_BEGIN_LAT(), line.getUCL_BEGIN_LNG())), line);

        return getNaviRoad(null, new NowGrid(nowLatLng), line);
    }

    public static void setStartPoint(List<NowGrid> poiList, NowGrid nowGrid, NaviRoad naviRoad)
    {
        // Clearing first keeps repeated calls from piling up starts; the new starts are added at
        // the end of the list, after the end point and waypoints.
        naviRoad.clearStartPoints();

        if (poiList != null && !poiList.isEmpty())
        {
            for (NowGrid poiGrid : poiList)
                naviRoad.getNaviPoints().add(new NaviPoint(1, poiGrid.getBaiduLatLng().toAmap()));
        }
        else
            naviRoad.getNaviPoints().add(new NaviPoint(1, nowGrid.getBaiduLatLng().toAmap()));

        // Unlike getNaviRoad, this logs on every call.
        RecommendLog.writeLog(naviRoad.toString());
    }

    /**
     * The original road is not in the list; the result holds three simpleCopy results made with 0,
     * 2 and 4, in that order.
     */
    public static List<NaviRoad> getCalNaviRoadList(NaviRoad naviRoad)
    {
        List<NaviRoad> list = new ArrayList<>();
        list.add(naviRoad.simpleCopy(0));
        list.add(naviRoad.simpleCopy(2));
        list.add(naviRoad.simpleCopy(4));
        return list;
    }

    // 按连续段收集不在其他路线中的步骤
    private static List<List<AMapNaviStep>> getAllDiffSteps(AMapNaviPath path, List<AMapNaviPath> otherPaths)
    {
        // Returns null rather than an empty list when an input is missing, which makes
        // getDiffPoint return null.
        if (path == null || path.getSteps() == null || otherPaths == null)
            return null;

        List<List<AMapNaviStep>> listList = new ArrayList<>();
        List<AMapNaviStep> list = null;
        // Example: with steps A B C D E where B and D occur in another path, the result is [[A],
        // [C], [E]]; a step with null coords also ends a run.
        for (AMapNaviStep step : path.getSteps())
        {
            boolean isSame = false;
            for (AMapNaviPath otherPath : otherPaths)
            {
                if (isStepInPath(step, otherPath))
                {
                    isSame = true;
                    break;
                }
            }

            if (isSame || step.getCoords() == null)
            {
                // 断开，后续步骤开始新的一段
                list = null;
                continue;
            }

            // A run list is created only when an unshared step follows a break, so no run in the
            // result is ever empty.
            if (list == null)
            {
                list = new ArrayList<>();
                listList.add(list);
            }

            list.add(step);
        }
        return listList;
    }

    /**
     * One shared grid cell between any tested point and any point of path is enough to count the
     * step as present in path.
     */
    private static boolean isStepInPath(AMapNaviStep step, AMapNaviPath path)
    {
        if (step == null || step.getCoords() == null || path == null || path.getSteps() == null)
            return false;

        List<NaviLatLng> latLngList = step.getCoords();
        // Short steps (4 points or fewer) test every point. Longer steps skip the first two and
        // last two points, so a shared end alone does not mark the step as common; for example, 6
        // points test only indices 2 and 3.
        if (latLngList.size() <= 4)
        {
            for (int i = 0; i < latLngList.size(); i++)
            {
                for (AMapNaviStep tmpStep : path.getSteps())
                {
                    if (tmpStep.getCoords() == null)
                        continue;

                    for (int j = 0; j < tmpStep.getCoords().size(); j++)
                    {
                        if (_isSamePoint(latLngList.get(i), tmpStep.getCoords().get(j)))
                            return true;
                    }
                }
            }
        }
        else
        {
            for (int i = 2; i < latLngList.size() - 2; i++)
            {
                for (AMapNaviStep tmpStep : path.getSteps())
                {
                    if (tmpStep.getCoords() == null)
                        continue;

                    for (int j = 0; j < tmpStep.getCoords().size(); j++)
                    {
                        if (_isSamePoint(latLngList.get(i), tmpStep.getCoords().get(j)))
                            return true;
                    }
                }
            }
        }

        return false;
    }

    private static boolean _isSamePoint(NaviLatLng latLng, NaviLatLng latLng1)
    {
        // Points match by USER_COMMON_LINE_GRID cell indices and not by exact coordinates, so two
        // nearby points in the same cell count as the same.
        return USER_COMMON_LINE_GRID.isSameIndex(USER_COMMON_LINE_GRID.getLatIndex(latLng.getLatitude()), USER_COMMON_LINE_GRID.getLngIndex(latLng.getLongitude()),
                USER_COMMON_LINE_GRID.getLatIndex(latLng1.getLatitude()), USER_COMMON_LINE_GRID.getLngIndex(latLng1.getLongitude()));
    }

    /**
     * Extra lines get no tag of their own, but their paths are still used in the comparison for
     * every other road.
     */
    public static void setTag(List<NaviRoad> list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            NaviRoad road = list.get(i);
            if (road.isExtraLine())
                continue;

            List<AMapNaviPath> paths = new ArrayList<>();
            for (NaviRoad naviRoad : list)
            {
                // An identity check, so only this road is left out; an equal but separate NaviRoad
                // would still be compared.
                if (naviRoad != road)
                    paths.add(naviRoad.getAMapNaviPath());
            }

            // Passes true for isSingPath, so runs shorter than 5 points still qualify here.
            road.setTagNaviPoint(getDiffPoint(road.getAMapNaviPath(), paths, true));
        }
    }

    /**
     * Gathers the non-null NaviRoads of the group's lines plus its extra line; nothing is tagged
     * when getLines is null, even if an extra line exists.
     */
    public static void setTag(USER_COMMON_LINE_GROUP group)
    {
        if (group.getLines() != null)
        {
            List<NaviRoad> naviRoads = new ArrayList<>();
            for (USER_COMMON_LINE line : group.getLines())
            {
                NaviRoad road = line.getNaviRoad();
                if (road != null)
                    naviRoads.add(road);
            }

            USER_COMMON_LINE line = group.getExtraLine();
            if (line != null)
            {
                NaviRoad road = line.getNaviRoad();
                if (road != null)
                    naviRoads.add(road);
            }

            DrivingNaviControler.setTag(naviRoads);
        }
    }

    /**
     * Returns null when the inputs are missing or when no run qualifies; otherwise it returns a
     * type 2 point taken from the longest qualifying run.
     */
    public static NaviPoint getDiffPoint(AMapNaviPath path, List<AMapNaviPath> otherPaths, boolean isSingPath)
    {
        List<List<AMapNaviStep>> stepsList = getAllDiffSteps(path, otherPaths);
        if (stepsList == null)
            return null;

        NaviPoint naviPoint = null;
        int size = -1;
        for (List<AMapNaviStep> steps : stepsList)
        {
            List<NaviLatLng> latLngList = null;
            for (AMapNaviStep step : steps)
            {
                if (step.getCoords() != null)
                {
                    if (latLngList == null)
                        latLngList = new ArrayList<NaviLatLng>();

                    latLngList.addAll(step.getCoords());
                }
            }

            // With isSingPath false, runs under 5 points are skipped; with true, any run that has
            // coords is considered.
            if (latLngList == null || (!isSingPath && latLngList.size() < 5))
                continue;

            if (naviPoint == null)
            {
                naviPoint = new NaviPoint();
                naviPoint.setType(2);
            }

            // The strict comparison means that on a tie in point count, the earlier run is kept.
            if (latLngList.size() > size)
            {
                size = latLngList.size();

                // Example: 60 points give index 20, a third of the way in; 30 points give 10,
                // which is 10 or less, so the midpoint 15 is used. Only runs of 33 points or more
                // use the one-third position.
                int index = size / 3;
                if (index <= 10)
                    index = size / 2;

                NaviLatLng latLng = latLngList.get(index); // 点位
                naviPoint.setLat(latLng.getLatitude());
                naviPoint.setLng(latLng.getLongitude());
                // Clearing the name keeps a road name from an earlier, shorter run from sticking
                // to the new point.
                naviPoint.setName(null);

                // sIndex counts the points in the steps already passed, to find the step holding
                // index. For example, with steps of 8 and 12 points and index 10, the first step
                // is skipped (sIndex 8) and the second step's links are searched.
                int sIndex = 0; // 判断点位道路
                loop: for (AMapNaviStep step : steps)
                {
                    if (step.getCoords() == null)
                        continue;

                    if (step.getCoords().size() + sIndex <= index)
                    {
                        sIndex += step.getCoords().size();
                        continue;
                    }

                    if (step.getLinks() != null)
                    {
                        for (AMapNaviLink link : step.getLinks())
                        {
                            if (link.getCoords() == null)
                                continue;

                            // contains uses NaviLatLng equality; if no link holds the point, the
                            // name stays null.
                            if (link.getCoords().contains(latLng))
                            {
                                naviPoint.setName(link.getRoadName());
                                break loop;
                            }
                        }
                    }
                    // Only the step that holds index is searched, whether or not a name was found.
                    break;
                }
            }
        }

        return naviPoint;
    }

}
