// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.status;

/**
 * What CarStatusMgr makes of the car's oil, battery and tyre-pressure states and car type, or of the
 * error that kept them back; it keeps none of them, as nothing reads them back.
 */
public class CarStatus {
    public enum StatusEnum {
        UNKNOWN(-1), NORMAL(0), LOW(1);

        private final int value;

        StatusEnum(int value) {
            this.value = value;
        }

        public static StatusEnum getEnum(int value) {
            for (StatusEnum status : values()) {
                if (status.value == value) return status;
            }
            return UNKNOWN;
        }
    }

    public enum CarTypeEnum {
        UNKNOWN(-1), FUEL(0), ELECTRIC(1), HYBRID(2);

        private final int value;

        CarTypeEnum(int value) {
            this.value = value;
        }

        public static CarTypeEnum getEnum(int value) {
            for (CarTypeEnum type : values()) {
                if (type.value == value) return type;
            }
            return UNKNOWN;
        }
    }

    public CarStatus(int errorCode, String errorDes) {
    }

    public CarStatus(StatusEnum oilStatus, StatusEnum batteryStatus, StatusEnum tpStatus, CarTypeEnum carType) {
    }
}
