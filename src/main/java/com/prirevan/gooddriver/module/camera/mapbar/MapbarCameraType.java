/*
 * Lists the camera and road warning codes used on the Mapbar side, each with a Chinese
 * description. MapbarControler switches on these values, so every value must stay distinct.
 */
package com.prirevan.gooddriver.module.camera.mapbar;

public class MapbarCameraType
{

    /**
     * General alerts; the values in this file are not listed in numeric order.
     */
    public static final int light = 0x02;// **通用--交通信号灯警示**  
    public static final int speed = 0x01;// **通用--变化限定速度警示**
    public static final int monitor = 0x0C;// **通用--监视摄像区警示**

    public static final int bicycle = 0x06;// **通用--非机动车专用道警示**
    public static final int bus = 0x08;// **通用--公交车专用道警示**

    /**
     * Warning-class alerts mostly fall between 0x64 and 0x74, with 0x88 and 0x93 outside that
     * range.
     */
    public static final int crosswinds = 0x74;// **警告--注意侧风警示**
    public static final int trfcSign = 0x64;// **警告--交通信号标识**
    public static final int sharpLeftCurve = 0x65;// **警告--急向左转弯警示**
    public static final int sharpRightCurve = 0x66;// **警告--急向右转弯警示**
    public static final int reverseCurve = 0x67;// **警告--反向左转弯警示**
    public static final int reverseCurveRight = 0x93;// **警告--反向右转弯警示**
    public static final int windingRoad = 0x68;// **警告--连续弯路警示**
    public static final int continuousDecent = 0x88;// **警告--连续下坡危险**
    public static final int steepDecent = 0x6A;// **警告--下陡坡警示**
    public static final int roadNarrowsFromBothSides = 0x6B;// **警告--两侧变窄警示**
    public static final int roadNarrowsFromTheRight = 0x6C;// **警告--右侧变窄警示**
    public static final int roadNarrowsFromTheLeft = 0x6D;// **警告--左侧变窄警示**

    /**
     * Further general alerts, grouped apart from the first set.
     */
    public static final int highAccidentArea = 0x80;// **通用--事故易发路段警示**  
    public static final int tunnel = 0x35;// **通用--隧道警示**
    public static final int tunnelToLight = 0x8F;// **通用--隧道开灯警示**
    public static final int noOvertaking = 0x85;// **通用--禁止超车警示**
}
