/*
 * Classifies DEVICE records and integer device type codes: it derives a version code, tests for
 * web-bound devices and flags which features a type supports on DevicePrivateParams.
 * setDevicePrivateParams combines the three isDeviceType predicates with a switch on specific
 * codes.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.obd.params.DevicePrivateParams;

public class DeviceControler {

    /**
     * Returns 0 for null. Types 4-6 with isVersionX map to 9 and type 3 with isVersionX to 8;
     * otherwise the raw type is returned, e.g. type 5 without version X stays 5.
     */
    public static int getDeviceVersion(DEVICE device) {
        if (device == null)
            return 0;

        int type = device.getType();
        switch (type) {
            case 4:
            case 5:
            case 6:
                if (device.isVersionX())
                    return 9;
                return type;
            case 3:
                if (device.isVersionX())
                    return 8;
                break;

        }
        return type;
    }

    public static boolean isDeviceTypeWeb(DEVICE device) {
        if (device == null)
            return false;

        return device.isbindWebDevice() || device.isbindWeb4GDevice();
    }

    /**
     * Calls setDeviceSupport once per matching rule, so one type can receive several flags: type 4
     * gets 1, 2 and 5; type 7 gets 1, 2 and 3; type 13 gets 5 and 6.
     */
    public static void setDevicePrivateParams(DevicePrivateParams device, int type) {
        if (isDeviceTypeSupportPower(type))
            device.setDeviceSupport(1);
        if (isDeviceTypeContainAcc(type))
            device.setDeviceSupport(2);
        if (isDeviceTypeContainAtt(type))
            device.setDeviceSupport(5);

        switch (type) {
            case 7:
                device.setDeviceSupport(3);
                break;
            case 10:
                device.setDeviceSupport(4);
                break;
            case 11:
            case 13:
                device.setDeviceSupport(6);
                break;
            case 14:
            case 15:
                device.setDeviceSupport(7);
                break;
        }

    }

    public static boolean isDeviceTypeSupportPower(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDeviceTypeContainAcc(int type) {
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDeviceTypeContainAtt(int type) {
        switch (type) {
            case 4:
            case 5:
            case 6:
            case 9:
            case 13:
            case 15:
                return true;
            default:
                return false;
        }
    }

}
