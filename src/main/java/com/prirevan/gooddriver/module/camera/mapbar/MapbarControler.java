/*
 * Gives a Chinese display title for each code in MapbarCameraType, all 21 of which have a case,
 * and flags the speed limit code.
 */
package com.prirevan.gooddriver.module.camera.mapbar;

public class MapbarControler
{
    public static String getCameraTitle(int type)
    {

        // Case labels are the MapbarCameraType constants, so adding a constant whose value repeats
        // an existing one stops this switch from compiling.
        switch (type)
        {
            case MapbarCameraType.bus:
                return "公交车道摄像头";
            case MapbarCameraType.bicycle:
                return "非机动车道摄像头";
            case MapbarCameraType.crosswinds:
                return "注意横风";
            case MapbarCameraType.trfcSign:
                return "交通信号标识";
            case MapbarCameraType.light:
                return "交通信号灯摄像头";
            case MapbarCameraType.highAccidentArea:
                return "事故易发路段";
            case MapbarCameraType.monitor:
                return "电子监控";
            case MapbarCameraType.reverseCurve:
                return "反向左转弯";
            case MapbarCameraType.reverseCurveRight:
                return "反向右转弯";
            case MapbarCameraType.windingRoad:
                return "连续弯路";
            case MapbarCameraType.speed:
                return "限速摄像头";
            case MapbarCameraType.roadNarrowsFromBothSides:
                return "两侧变窄";
            case MapbarCameraType.roadNarrowsFromTheLeft:
                return "左侧变窄";
            case MapbarCameraType.roadNarrowsFromTheRight:
                return "右侧变窄";
            case MapbarCameraType.continuousDecent:
                return "连续下坡";
            case MapbarCameraType.noOvertaking:
                return "禁止超车";
            case MapbarCameraType.sharpLeftCurve:
                return "向左急转弯";
            case MapbarCameraType.sharpRightCurve:
                return "向右急转弯";
            case MapbarCameraType.steepDecent:
                return "下陡坡";
            case MapbarCameraType.tunnel:
                return "隧道";
            case MapbarCameraType.tunnelToLight:
                return "隧道开灯";
        }
        // Any code not listed, for example 0x03, returns null, so callers must check before
        // showing the title.
        return null;
    }

    public static boolean isTypeSpeedLimit(int type)
    {
        // True only for 0x01; other alerts such as tunnel or noOvertaking return false.
        return type == MapbarCameraType.speed;
    }
}
