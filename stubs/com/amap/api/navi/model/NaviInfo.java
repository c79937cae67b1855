// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.model;

/** A turn-by-turn update: what remains of the route and of the current step, and the next manoeuvre. */
public class NaviInfo {
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStep;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private int iconType;
    private int currentSpeed;
    private String currentRoadName;
    private String nextRoadName;

    public NaviInfo() {
    }

    public NaviInfo(int pathRetainDistance, int pathRetainTime, int curStep, int curStepRetainDistance,
                    int curStepRetainTime, int iconType, int currentSpeed, String currentRoadName, String nextRoadName) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStep = curStep;
        this.curStepRetainDistance = curStepRetainDistance;
        this.curStepRetainTime = curStepRetainTime;
        this.iconType = iconType;
        this.currentSpeed = currentSpeed;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public int getCurStep() {
        return curStep;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public int getIconType() {
        return iconType;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
