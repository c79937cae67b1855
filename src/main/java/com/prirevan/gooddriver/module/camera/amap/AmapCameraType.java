package com.prirevan.gooddriver.module.camera.amap;

/**
 * 摄像头类型
 */
public class AmapCameraType
{
    /**
     * 测速摄像
     */
    public static final int AMapNaviCameraTypeSpeed = 0x00;
    /**
     * 监控摄像
     */
    public static final int AMapNaviCameraTypeSurveillance = 0x01;
    /**
     * 闯红灯拍照
     */
    public static final int AMapNaviCameraTypeTrafficLight = 0x02;
    /**
     * 违章拍照
     */
    public static final int AMapNaviCameraTypeBreakRule = 0x03;
    /**
     * 公交车道摄像头
     */
    public static final int AMapNaviCameraTypeBusway = 0x04;
    /**
     * 应急车道摄像头
     */
    public static final int AMapNaviCameraTypeEmergencyLane = 0x05;
    /**
     * 区间测速起始点
     */
    public static final int AMapNaviCameraTypeIntervalVelocityStart = 0x08;
    /**
     * 区间测速结束点
     */
    public static final int AMapNaviCameraTypeIntervalVelocityEnd = 0x09;
}
