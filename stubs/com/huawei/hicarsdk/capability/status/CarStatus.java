// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.status;

/** Oil, battery and tyre-pressure states and the car type, or the error that kept them back. */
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

    private final int errorCode;
    private final String errorDes;
    private final StatusEnum oilStatus;
    private final StatusEnum batteryStatus;
    private final StatusEnum tpStatus;
    private final CarTypeEnum carType;

    public CarStatus(int errorCode, String errorDes) {
        this.errorCode = errorCode;
        this.errorDes = errorDes;
        this.oilStatus = StatusEnum.UNKNOWN;
        this.batteryStatus = StatusEnum.UNKNOWN;
        this.tpStatus = StatusEnum.UNKNOWN;
        this.carType = CarTypeEnum.UNKNOWN;
    }

    public CarStatus(StatusEnum oilStatus, StatusEnum batteryStatus, StatusEnum tpStatus, CarTypeEnum carType) {
        this.errorCode = 0;
        this.errorDes = "";
        this.oilStatus = oilStatus;
        this.batteryStatus = batteryStatus;
        this.tpStatus = tpStatus;
        this.carType = carType;
    }
}
