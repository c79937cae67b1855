package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.model.local.RouteLineResult;

/**
 * The track of a route as the server keeps it: the encoded line (see CodeHelper.decodeLine) and
 * the speeds at its points, comma separated. Field names are the JSON keys.
 */
public class ROUTE_LINE extends Bean
{
    private long R_ID;
    private String ROUTE_LINE = null;
    private String ROUTE_SPEED = null;

    /**
     * The decoded track, or null for no line.
     */
    public static RouteLineResult getRouteLineResult(ROUTE_LINE line)
    {
        return line == null ? null : RouteLineResult.getRouteLineResult(line.ROUTE_LINE, line.ROUTE_SPEED);
    }
}
