/*
 * Records one driving segment: its time span, its GPS and acceleration index ranges, and
 * accumulated sums, extremes, speeds and angles. copy overwrites this record from another, and
 * print writes a one-line summary.
 */
package com.prirevan.gooddriver.obd.acc;

class LineStatus
{

    public int gpsBeginTime = 0;
    public int gpsEndTime = 0;
    public int beginTime = 0;
    public int endTime = 0;
    public int gpsBeginIndex = 0;
    public int gpsEndIndex = 0;
    public int accBeginIndex = 0;
    public int accEndIndex = 0;

    public double valCount;
    public double sumVal = 0;
    public double sumAngel = 0;
    public double paralelDist = 0;
    public double avgSpeed = 0;
    public double maxGyroVal = 0;
    public double angleChange = 0;
    public double minAccVal = 0;
    public double maxAccVal = 0;
    public double max_lrAngle;
    public double max_fbAngle;

    public int isBrake;
    public int isRefuel;

    public double frontSpeed = 0;
    public double backSpeed = 0;
    public double curDistance = 0;
    public double offsetAngle = 0;

    public LineStatus()
    {

    }

    /**
     * Copies every field except isBrake and isRefuel, which keep this object's values; the four
     * time fields are assigned twice with the same values.
     */
    public void copy(LineStatus ls)
    {
    	this.gpsBeginTime = ls.gpsBeginTime;
        this.gpsEndTime = ls.gpsEndTime;
        this.beginTime = ls.beginTime;
        this.endTime = ls.endTime;
        this.valCount = ls.valCount;
        this.sumVal = ls.sumVal;
        this.sumAngel = ls.sumAngel;
        this.paralelDist = ls.paralelDist;
        this.avgSpeed = ls.avgSpeed;
        this.maxGyroVal = ls.maxGyroVal;
        this.angleChange = ls.angleChange;
        this.minAccVal = ls.minAccVal;
        this.maxAccVal = ls.maxAccVal;
        this.max_lrAngle = ls.max_lrAngle;
        this.max_fbAngle = ls.max_fbAngle;
        this.frontSpeed = ls.frontSpeed;
        this.backSpeed = ls.backSpeed;
        this.curDistance = ls.curDistance;
        this.offsetAngle = ls.offsetAngle;
        this.gpsBeginTime = ls.gpsBeginTime;
        this.gpsEndTime = ls.gpsEndTime;
        this.beginTime = ls.beginTime;
        this.endTime = ls.endTime;
        this.gpsBeginIndex = ls.gpsBeginIndex;
        this.gpsEndIndex = ls.gpsEndIndex;
        this.accBeginIndex = ls.accBeginIndex;
        this.accEndIndex = ls.accEndIndex;

    }

    public void print()
    {

        // avgSpeed, max_lrAngle and maxGyroVal are cut toward zero to one decimal, e.g. 12.37
        // prints 12.3 and -1.25 prints -1.2; sumVal and angleChange print as truncated integers.
        System.out.println("BT=" + beginTime + ",ET=" + endTime + ",Sp="
            + ((int) (avgSpeed * 10)) / 10.0 + ",Sv=" + (int) sumVal + ",AC=" + (int) angleChange + ",LA="
            + ((int) (max_lrAngle * 10)) / 10.0 + ",MG=" + ((int) (maxGyroVal * 10)) / 10.0);
    }

}
