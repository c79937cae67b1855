/*
 * Tracks, for one destination, which learned lines are still candidates during a trip and which
 * one is being navigated. markPassLine or markStartLine first marks the pass lines, and
 * createDecisionPoints, which reads those marks, then collects the cells where they differ. Each
 * later fix goes through changeLineState, which narrows the candidates when it lands on one of
 * those cells. getLine4Cal and getPassLines supply lines to calculate, and findNaviLine picks the
 * fastest. findExtraLineWhileNavi compares the navigated line with AMap's own route, which
 * genExtraLineGridList can give grids. clearNaviData resets the navigation data of every line, the
 * extra line included.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.os.SystemClock;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The learned lines that end at the same place, with their state in this trip. Pass lines are the
 * lines the position lies on; where pass lines part (decision points) the ones the car left are
 * dropped. The extra line is AMap's own route to the end, calculated beside the learned ones.
 */
public class USER_COMMON_LINE_GROUP extends USER_COMMON_LINE_GROUP_SIMPLE
{
    /**
     * 导航开始后多久内算作刚开始导航
     */
    private static final long TIME_NEAR_NAVI_START = 2 * 60 * 1000;
    /**
     * 到达终点距离（米）
     */
    private static final int DISTANCE_ARRIVE_END = 100;

    /**
     * Null until setLines; every loop over it checks for null first.
     */
    private transient List<USER_COMMON_LINE> lines;
    /**
     * Made by createExtraLine with id -1. It has no grids until genExtraLineGridList runs, so
     * isInLine is false on it before that.
     */
    private transient USER_COMMON_LINE extraLine;
    private transient boolean fromUser;
    /**
     * -1 means navigation has not started, so isTimeNearNaviStart stays false until
     * markNaviStartTime.
     */
    private transient long naviStartTime = -1;
    /**
     * Null or empty means no decision points, and changeLineState then does nothing. The same cell
     * can appear more than once, once per line it came from.
     */
    private transient List<USER_COMMON_LINE_GRID> decisionPoints;
    /**
     * Reset at the start of every changeLineState call, so it only describes the latest fix.
     */
    private transient boolean lineStateChanged;

    public USER_COMMON_LINE_GROUP(USER_COMMON_LINE line)
    {
        copyFrom(line);
    }

    public List<USER_COMMON_LINE> getLines()
    {
        return lines;
    }

    public void setLines(List<USER_COMMON_LINE> lines)
    {
        this.lines = lines;
    }

    private List<USER_COMMON_LINE> allLines()
    {
        // A new list on each call, with the extra line last. getNaviLine therefore prefers a
        // learned line flagged as navigated over the extra line.
        List<USER_COMMON_LINE> all = new ArrayList<>();
        if (lines != null) all.addAll(lines);
        if (extraLine != null) all.add(extraLine);
        return all;
    }

    // ------------------------------------ 路线 ------------------------------------

    public USER_COMMON_LINE createExtraLine()
    {
        // Replaces any earlier extra line, along with that line's calculated route and flags.
        return extraLine = new USER_COMMON_LINE(this);
    }

    public USER_COMMON_LINE getExtraLine()
    {
        return extraLine;
    }

    /**
     * 频率最高的路线
     */
    public USER_COMMON_LINE getMainLine()
    {
        // The strict > keeps the first line on a tie. The result is null when there are no lines.
        USER_COMMON_LINE main = null;
        if (lines != null)
            for (USER_COMMON_LINE line : lines)
                if (main == null || line.getUCL_RATE_PAIRED() > main.getUCL_RATE_PAIRED()) main = line;
        return main;
    }

    public USER_COMMON_LINE getNaviLine()
    {
        for (USER_COMMON_LINE line : allLines()) if (line.isNaviLine()) return line;
        return null;
    }

    /**
     * 已算路并正在导航的路线
     */
    public USER_COMMON_LINE getCalLine()
    {
        USER_COMMON_LINE line = getNaviLine();
        // A line flagged as navigated but without a calculated route yields null here.
        return line != null && line.getNaviRoad() != null ? line : null;
    }

    /**
     * The line to calculate for a preview: the most frequent pass line, else the main line.
     */
    public USER_COMMON_LINE getLine4Cal()
    {
        // Ties keep the first pass line. With no pass line marked, this falls back to the most
        // frequent line overall.
        USER_COMMON_LINE result = null;
        if (lines != null)
            for (USER_COMMON_LINE line : lines)
                if (line.isPassLine() && (result == null || line.getUCL_RATE_PAIRED() > result.getUCL_RATE_PAIRED()))
                    result = line;
        return result != null ? result : getMainLine();
    }

    /**
     * The pass lines to calculate, the given line (the one switched to) first.
     */
    public Collection<USER_COMMON_LINE> getPassLines(USER_COMMON_LINE first)
    {
        List<USER_COMMON_LINE> result = new ArrayList<>();
        // The given line goes first even if it is not marked as a pass line. The extra line is
        // never returned, and the line != first check below keeps the given line from appearing
        // twice.
        if (first != null && first != extraLine) result.add(first);
        if (lines != null)
            for (USER_COMMON_LINE line : lines)
                if (line.isPassLine() && line != first) result.add(line);
        return result;
    }

    /**
     * After all candidates are calculated: the pass line with the shortest time; AMap's own route
     * only when no learned line has one.
     */
    public USER_COMMON_LINE findNaviLine(USER_COMMON_LINE result)
    {
        // Only calculated pass lines compete, and the strict < keeps the first on a tie. For
        // example, pass lines with 600 s and 540 s give the 540 s line. The extra line is used
        // only when no learned line was calculated, and the given line only when nothing was.
        USER_COMMON_LINE best = null;
        if (lines != null)
            for (USER_COMMON_LINE line : lines)
                if (line.isPassLine() && line.getNaviRoad() != null && (best == null || line.getNaviTime() < best.getNaviTime()))
                    best = line;
        if (best == null && extraLine != null && extraLine.getNaviRoad() != null) best = extraLine;
        return best == null ? result : best;
    }

    /**
     * AMap's own route when it is faster than the navigated line, else null.
     */
    public USER_COMMON_LINE findExtraLineWhileNavi(USER_COMMON_LINE naviLine)
    {
        // Null unless both routes are calculated and the extra line is strictly faster, e.g. 480 s
        // against 540 s.
        if (extraLine == null || extraLine == naviLine || extraLine.getNaviRoad() == null) return null;
        if (naviLine == null || naviLine.getNaviRoad() == null) return null;
        return extraLine.getNaviTime() < naviLine.getNaviTime() ? extraLine : null;
    }

    public void clearNaviData()
    {
        for (USER_COMMON_LINE line : allLines()) line.clearNaviData();
    }

    /**
     * The grids of AMap's own route, so the position can be matched against it.
     */
    public void genExtraLineGridList()
    {
        if (extraLine == null || extraLine.getNaviRoad() == null) return;
        AMapNaviPath path = extraLine.getNaviRoad().getAMapNaviPath();
        if (path == null || path.getCoordList() == null) return;
        List<USER_COMMON_LINE_GRID> grids = new ArrayList<>();
        for (NaviLatLng latLng : path.getCoordList())
        {
            // Grid cells are Baidu-based, so each AMap route point is converted to Baidu before it
            // is cut into cells.
            BaiduLatLng baidu = new AmapLatLng(latLng.getLatitude(), latLng.getLongitude()).toBaidu();
            int lat = getLatIndex(baidu.getLat()), lng = getLngIndex(baidu.getLng());
            USER_COMMON_LINE_GRID last = grids.isEmpty() ? null : grids.get(grids.size() - 1);
            // Only consecutive points in the same cell collapse into one grid. A route that leaves
            // a cell and comes back to it gets a second grid.
            if (last != null && USER_COMMON_LINE_GRID.isSameIndex(last.getULG_LAT(), last.getULG_LNG(), lat, lng)) continue;
            USER_COMMON_LINE_GRID grid = new USER_COMMON_LINE_GRID();
            grid.setULG_LAT(lat);
            grid.setULG_LNG(lng);
            grids.add(grid);
        }
        // Headings are filled in only after the whole cell list exists, because each one points at
        // the next cell.
        USER_COMMON_LINE_GRID.addDirect(grids);
        extraLine.setGRIDs(grids);
    }

    private static int getLatIndex(double lat)
    {
        return USER_COMMON_LINE_GRID.getLatIndex(lat);
    }

    private static int getLngIndex(double lng)
    {
        return USER_COMMON_LINE_GRID.getLngIndex(lng);
    }

    // ------------------------------------ 位置 ------------------------------------

    /**
     * The navigated line when the position is on it, else the first other learned line it is on.
     */
    public USER_COMMON_LINE getCurrentLine(NowGrid nowGrid)
    {
        USER_COMMON_LINE naviLine = getNaviLine();
        // The extra line is skipped even when it is navigated; isNowInExtraLine answers for it.
        if (naviLine != null && naviLine != extraLine && naviLine.isInLine(nowGrid)) return naviLine;
        if (lines != null)
            for (USER_COMMON_LINE line : lines)
                if (line.isInLine(nowGrid)) return line;
        return null;
    }

    public boolean isNowInExtraLine(NowGrid nowGrid)
    {
        return extraLine != null && extraLine.isInLine(nowGrid);
    }

    /**
     * 标记经过当前位置的路线，返回路线数
     */
    public int markPassLine(int latIndex, int lngIndex)
    {
        int count = 0;
        if (lines == null) return 0;
        for (USER_COMMON_LINE line : lines)
        {
            boolean pass = false;
            if (line.getLineGrids() != null)
                for (USER_COMMON_LINE_GRID grid : line.getLineGrids())
                    if (Math.abs(grid.getULG_LAT() - latIndex) <= 1 && Math.abs(grid.getULG_LNG() - lngIndex) <= 1)
                    {
                        pass = true;
                        break;
                    }
            // Every line is marked, so a line that was a pass line before but is not near now is
            // cleared.
            line.markPassLine(pass);
            if (pass) count++;
        }
        return count;
    }

    /**
     * 在起点：所有路线都经过
     */
    public void markStartLine()
    {
        if (lines != null) for (USER_COMMON_LINE line : lines) line.markPassLine(true);
    }

    public boolean isNowInGroup()
    {
        if (lines != null) for (USER_COMMON_LINE line : lines) if (line.isPassLine()) return true;
        return false;
    }

    /**
     * 判断点：只在部分途经路线上的网格，路线在这些地方分开
     */
    public void createDecisionPoints()
    {
        // The list is reset to empty even when fewer than two lines pass, which makes
        // changeLineState a no-op.
        decisionPoints = new ArrayList<>();
        // With null, getPassLines returns just the marked pass lines.
        List<USER_COMMON_LINE> passLines = new ArrayList<>(getPassLines(null));
        if (passLines.size() < 2) return;
        for (USER_COMMON_LINE line : passLines)
        {
            if (line.getLineGrids() == null) continue;
            for (USER_COMMON_LINE_GRID grid : line.getLineGrids())
            {
                for (USER_COMMON_LINE other : passLines)
                {
                    // A cell is a decision point when at least one other pass line lacks it, and
                    // the break adds it once per owning line. For lines A (cells 1, 2, 3) and B
                    // (cells 1, 2, 4), the points are 3 from A and 4 from B.
                    if (other == line || containsCell(other, grid)) continue;
                    decisionPoints.add(grid);
                    break;
                }
            }
        }
    }

    private static boolean containsCell(USER_COMMON_LINE line, USER_COMMON_LINE_GRID grid)
    {
        if (line.getLineGrids() == null) return false;
        for (USER_COMMON_LINE_GRID g : line.getLineGrids())
            if (USER_COMMON_LINE_GRID.isSameIndex(g.getULG_LAT(), g.getULG_LNG(), grid.getULG_LAT(), grid.getULG_LNG())) return true;
        return false;
    }

    /**
     * At a decision point the pass lines the position is not on are dropped; isLineStateChanged
     * then says whether their number changed.
     */
    public void changeLineState(NowGrid nowGrid)
    {
        lineStateChanged = false;
        if (decisionPoints == null || decisionPoints.isEmpty() || lines == null) return;
        boolean atDecision = false;
        // Only the cell is compared here; heading is checked below through isInLine.
        for (USER_COMMON_LINE_GRID grid : decisionPoints)
            if (nowGrid.isSameIndex(grid))
            {
                atDecision = true;
                break;
            }
        if (!atDecision) return;
        List<USER_COMMON_LINE> on = new ArrayList<>();
        for (USER_COMMON_LINE line : lines) if (line.isPassLine() && line.isInLine(nowGrid)) on.add(line);
        // When the fix is on no pass line, nothing is dropped, so a brief stray fix keeps all
        // candidates.
        if (on.isEmpty()) return;
        for (USER_COMMON_LINE line : lines)
        {
            if (line.isPassLine() && !on.contains(line))
            {
                // A dropped line stays out until markPassLine or markStartLine marks it again.
                line.markPassLine(false);
                lineStateChanged = true;
            }
        }
    }

    public boolean isLineStateChanged()
    {
        return lineStateChanged;
    }

    public boolean isArriveEnd(BaiduLatLng latLng)
    {
        // Arrival means within 100 m of the group's end point; a null position never arrives.
        return latLng != null && getEndLatLng().getDistance(latLng) <= DISTANCE_ARRIVE_END;
    }

    // ------------------------------------ 标记 ------------------------------------

    public boolean isFromUser()
    {
        return fromUser;
    }

    public void markFromUser(boolean fromUser)
    {
        this.fromUser = fromUser;
    }

    public void markNaviStartTime()
    {
        // elapsedRealtime does not jump when the wall clock is changed, so the window below
        // measures real elapsed time.
        naviStartTime = SystemClock.elapsedRealtime();
    }

    public boolean isTimeNearNaviStart()
    {
        // The window is 120000 ms: 90 s after the start gives true, 3 minutes gives false.
        return naviStartTime >= 0 && SystemClock.elapsedRealtime() - naviStartTime <= TIME_NEAR_NAVI_START;
    }

    public String toSimpleString()
    {
        int pass = 0;
        if (lines != null) for (USER_COMMON_LINE line : lines) if (line.isPassLine()) pass++;
        return "组合" + getGroupId() + "(类型" + getType() + ",路线" + (lines == null ? 0 : lines.size()) + ",途经" + pass + ",终点" + getUCL_END_ADDR() + ")";
    }
}
