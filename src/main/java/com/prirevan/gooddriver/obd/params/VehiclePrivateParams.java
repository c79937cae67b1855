/*
 * Carries per-vehicle parameters as plain fields plus a flags bit set. This class interprets only
 * two of those bits itself, print-log and allow-low-voltage. The flag constants are distinct
 * powers of two, so they can be combined with bitwise OR.
 */
package com.prirevan.gooddriver.obd.params;

import com.prirevan.gooddriver.obd.command.OBD_MODE1;

import java.util.List;

/**
 * 车辆私有参数（服务器按车辆下发）
 */
public class VehiclePrivateParams {
    /**
     * 与 UV_COMMON_JSON_INNER 的 FLAG_ 位相同
     */
    public static final int FLAG_ALLOW_ATRV_LOW = 1;
    public static final int FLAG_NO_READ_ATKM = 1 << 1;
    public static final int FLAG_NO_RESTART_BLUETOOTH = 1 << 2;
    public static final int FLAG_PRINT_LOG = 1 << 3;
    public static final int FLAG_NO_WITH_ONE = 1 << 4;

    private int vssType;
    private int noDataCount;
    private int timeOutMode;
    private int fuelCalMode;
    private int troubleCodeMode;
    private int checkWithOneMode;
    private int updateSkipSafeKey;
    /**
     * A combination of the FLAG_ bits; containFlags tests which ones are set.
     */
    private int flags;
    private List<OBD_MODE1> supportCommands;

    public int getVssType() {
        return vssType;
    }

    public void setVssType(int vssType) {
        this.vssType = vssType;
    }

    public int getNoDataCount() {
        return noDataCount;
    }

    public void setNoDataCount(int noDataCount) {
        this.noDataCount = noDataCount;
    }

    /**
     * Compared with ELM327_AT_ST.ST32 in VehicleChannel.initDataFormat to choose the long-timeout
     * init commands.
     */
    public int getTimeOutMode() {
        return timeOutMode;
    }

    public void setTimeOutMode(int timeOutMode) {
        this.timeOutMode = timeOutMode;
    }

    public void setFuelCalMode(int fuelCalMode) {
        this.fuelCalMode = fuelCalMode;
    }

    public void setTroubleCodeMode(int troubleCodeMode) {
        this.troubleCodeMode = troubleCodeMode;
    }

    public void setCheckWithOneMode(int checkWithOneMode) {
        this.checkWithOneMode = checkWithOneMode;
    }

    public void setUpdateSkipSafeKey(int updateSkipSafeKey) {
        this.updateSkipSafeKey = updateSkipSafeKey;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    private boolean containFlags(int flag) {
        // True only when every bit of flag is set; for example, flags 9 (1|8) contains
        // FLAG_ALLOW_ATRV_LOW and FLAG_PRINT_LOG but not FLAG_NO_READ_ATKM (2).
        return (flags & flag) == flag;
    }

    public boolean isLogMore() {
        return containFlags(FLAG_PRINT_LOG);
    }

    public boolean isAllowAtrvLow() {
        // When set, VehicleConnect accepts a voltage that reads too low on every sample instead of
        // failing with VehicleVoltageLow.
        return containFlags(FLAG_ALLOW_ATRV_LOW);
    }

    public void setSupportCommands(List<OBD_MODE1> supportCommands) {
        this.supportCommands = supportCommands;
    }
}
