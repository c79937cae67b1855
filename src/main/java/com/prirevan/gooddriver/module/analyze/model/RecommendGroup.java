package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;

import java.util.ArrayList;
import java.util.List;

/**
 * The learned line groups recommended for the current place and time, best first.
 */
public class RecommendGroup
{
    private final List<USER_COMMON_LINE_GROUP> groups;

    public RecommendGroup(List<USER_COMMON_LINE_GROUP> groups)
    {
        this.groups = groups == null ? new ArrayList<USER_COMMON_LINE_GROUP>() : groups;
    }

    public List<USER_COMMON_LINE_GROUP> getGroups()
    {
        return groups;
    }
}
