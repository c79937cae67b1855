/*
 * One navigation progress entry, a distance and a status, passed in lists to naviProgress.
 */
package com.pelrovan.hudble;

public class NaviProgress {
    public int distance;
    public int status;
}
