/*
 * Translates the camera type codes of AmapCameraType into Chinese display titles and tells whether
 * a code is the speed camera type.
 */
package com.prirevan.gooddriver.module.camera.amap;

public class AmapCameraControler
{
    public static String getCameraTitle(int type)
    {
        switch (type)
        {
            case AmapCameraType.AMapNaviCameraTypeBreakRule:
                return "违章拍照";
            case AmapCameraType.AMapNaviCameraTypeBusway:
                return "公交专用道摄像头";
            case AmapCameraType.AMapNaviCameraTypeEmergencyLane:
                return "应急车道摄像头";
            case AmapCameraType.AMapNaviCameraTypeIntervalVelocityEnd:
                return "区间测速终止";
            case AmapCameraType.AMapNaviCameraTypeIntervalVelocityStart:
                return "区间测速起始";
            case AmapCameraType.AMapNaviCameraTypeSpeed:
                return "测速摄像";
            case AmapCameraType.AMapNaviCameraTypeSurveillance:
                return "监控摄像";
            case AmapCameraType.AMapNaviCameraTypeTrafficLight:
                return "闯红灯拍照";
        }
        // Codes with no case, such as 0x06, give null, so callers must check before showing the
        // title.
        return null;
    }

    public static boolean isTypeSpeedLimit(int type)
    {
        // Only 0x00 counts; the interval start and end codes 0x08 and 0x09 do not.
        return type == AmapCameraType.AMapNaviCameraTypeSpeed;
    }
}
