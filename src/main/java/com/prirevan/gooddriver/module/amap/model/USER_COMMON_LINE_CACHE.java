package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The learned lines matched to the position while cruising: the groups and their lines are read
 * once from the database; each fix gives the set of lines the position lies on (one per group,
 * the most frequent), and whether that set changed. Lines keep the routes calculated for them.
 */
public class USER_COMMON_LINE_CACHE
{
    private boolean isCal;
    private List<USER_COMMON_LINE_GROUP_SIMPLE> groups;
    private List<USER_COMMON_LINE> allLines;
    private List<USER_COMMON_LINE> inLines = new ArrayList<>();
    private List<USER_COMMON_LINE> cacheCalLines;
    private List<Integer> lastCalLineIds = new ArrayList<>();

    public boolean isCal()
    {
        return isCal;
    }

    public void setCal(boolean cal)
    {
        isCal = cal;
    }

    public List<USER_COMMON_LINE_GROUP_SIMPLE> getGroups()
    {
        if (groups == null) groups = NaviRoadGroupControler.getLearnGroups(UserControler.getUserId());
        return groups;
    }

    private List<USER_COMMON_LINE> getAllLines()
    {
        if (allLines == null)
        {
            allLines = new ArrayList<>();
            List<USER_COMMON_LINE_GROUP_SIMPLE> list = getGroups();
            if (list != null)
            {
                for (USER_COMMON_LINE_GROUP_SIMPLE group : list)
                {
                    List<USER_COMMON_LINE> lines = AnalyzeDatabaseAgent.getGroupLines(UserControler.getUserId(), group.getGroupId());
                    if (lines == null) continue;
                    for (USER_COMMON_LINE line : lines) USER_COMMON_LINE_GRID.addDirect(line.getLineGrids());
                    allLines.addAll(lines);
                }
            }
        }
        return allLines;
    }

    /**
     * @return true when the set of lines the position lies on changed
     */
    public boolean changeLineState(NowGrid nowGrid)
    {
        List<USER_COMMON_LINE> now = new ArrayList<>();
        for (USER_COMMON_LINE line : getAllLines()) if (line.isInLine(nowGrid)) now.add(line);
        boolean changed = !sameIds(now, inLines);
        inLines = now;
        return changed;
    }

    public boolean isInLine()
    {
        return !inLines.isEmpty();
    }

    /**
     * The lines the position lies on whose group is still valid, one per group.
     */
    public List<USER_COMMON_LINE> getCalLines()
    {
        List<USER_COMMON_LINE> result = new ArrayList<>();
        List<USER_COMMON_LINE_GROUP_SIMPLE> valid = getGroups();
        for (USER_COMMON_LINE line : inLines)
        {
            if (!containsGroup(valid, line.getGroupId())) continue;
            USER_COMMON_LINE same = null;
            for (USER_COMMON_LINE r : result) if (r.getGroupId() == line.getGroupId()) same = r;
            if (same == null) result.add(line);
            else if (line.getUCL_RATE_PAIRED() > same.getUCL_RATE_PAIRED()) result.set(result.indexOf(same), line);
        }
        return result;
    }

    private static boolean containsGroup(List<USER_COMMON_LINE_GROUP_SIMPLE> groups, int groupId)
    {
        if (groups == null) return false;
        for (USER_COMMON_LINE_GROUP_SIMPLE group : groups) if (group.getGroupId() == groupId && !group.isInvalid()) return true;
        return false;
    }

    /**
     * A learned group ending where the given group ends, other than that group.
     */
    public USER_COMMON_LINE_GROUP_SIMPLE findSameEndGroup(USER_COMMON_LINE_GROUP group)
    {
        List<USER_COMMON_LINE_GROUP_SIMPLE> list = getGroups();
        if (list == null) return null;
        for (USER_COMMON_LINE_GROUP_SIMPLE simple : list)
        {
            if (simple.getGroupId() == group.getGroupId() || simple.isInvalid()) continue;
            if (!simple.isSameEnd500(group)) continue;
            for (USER_COMMON_LINE line : inLines) if (line.getGroupId() == simple.getGroupId()) return simple;
        }
        return null;
    }

    public List<USER_COMMON_LINE> getCacheCalLines()
    {
        return cacheCalLines;
    }

    /**
     * Keeps the lines shown while cruising; the ids of the lines kept before are remembered for
     * isCalLineCollectionChange.
     */
    public void setCacheCalLines(List<USER_COMMON_LINE> lines)
    {
        lastCalLineIds = ids(cacheCalLines);
        cacheCalLines = lines;
    }

    public boolean isCalLineCollectionChange(List<USER_COMMON_LINE> lines)
    {
        return !ids(lines).equals(lastCalLineIds);
    }

    private static List<Integer> ids(List<USER_COMMON_LINE> lines)
    {
        List<Integer> ids = new ArrayList<>();
        if (lines != null) for (USER_COMMON_LINE line : lines) ids.add(line.getId());
        java.util.Collections.sort(ids);
        return ids;
    }

    private static boolean sameIds(List<USER_COMMON_LINE> a, List<USER_COMMON_LINE> b)
    {
        return ids(a).equals(ids(b));
    }

    public static void log(String log)
    {
        RecommendLog.log(log);
    }

    public static void writeLog(String log)
    {
        RecommendLog.writeLog(log);
    }
}
