/*
 * Assembles a learned common-line group for the logged-in user from the lines the analysis
 * database stores under one group id, and lists a given user's groups straight from that database.
 */
package com.prirevan.gooddriver.module.amap.controler;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;

import java.util.List;

public class NaviRoadGroupControler {

    public static USER_COMMON_LINE_GROUP getGroup(USER_COMMON_LINE_SIMPLE start, int type) {
        return getGroup(start.getGroupId(), type);
    }

    public static USER_COMMON_LINE_GROUP getGroup(int id, int type) {
        int userId = UserControler.getUserId();
        List<USER_COMMON_LINE> lines = AnalyzeDatabaseAgent.getGroupLines(userId, id);
        if (lines == null || lines.isEmpty()) {
            // A group id with no stored lines is treated as an error, so callers must pass only
            // ids that exist for the current user.
            throw new RuntimeException("???");
        }
        for (USER_COMMON_LINE line : lines) {
            // Each line's grids are registered through USER_COMMON_LINE_GRID.addDirect before the
            // group is built, so the group is returned only after all of its grids are added.
            USER_COMMON_LINE_GRID.addDirect(line.getLineGrids());
        }
        // The first line seeds the group's own fields, and then the full list, including that
        // first line, is attached.
        USER_COMMON_LINE_GROUP group = new USER_COMMON_LINE_GROUP(lines.get(0));
        group.setType(type);
        group.setLines(lines);
        return group;
    }

    public static List<USER_COMMON_LINE_GROUP_SIMPLE> getLearnGroups(int user_id) {
        // Unlike getGroup, this takes the user id from the caller instead of the logged-in user.
        return AnalyzeDatabaseAgent.getAllGroups(user_id);
    }
}
