/*
 * Holds one voltage swing of a vehicle as a plain model whose fields match the VEHICLE_VOLTAGE
 * columns that TableVehicleVoltage reads and writes. getVehicleVoltage turns a server history
 * entry into a record marked as uploaded, sortByTimeAsc orders a list by VV_TIME, and getLine
 * writes the record's summary as one comma-separated line. LVV_STATE holds one of the three state
 * constants, which the table queries filter on.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import com.prirevan.gooddriver.db.BaseTableModel;
import com.prirevan.gooddriver.task.model.BATTERY_VOLTAGE_HISTORY;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One recorded voltage swing of a vehicle (a start, a dip, a recovery), a row of VEHICLE_VOLTAGE.
 * Its samples are VehicleVoltageData rows under the same LVV_ID.
 */
public class VehicleVoltage extends BaseTableModel {

    /**
     * LVV_STATE: recorded during a drive and kept on the phone only
     */
    static final int LVV_STATE_LOCAL_ONLY = -1;
    /**
     * LVV_STATE: waiting for upload
     */
    static final int LVV_STATE_LOCAL = 0;
    /**
     * LVV_STATE: uploaded, or loaded from the server
     */
    static final int LVV_STATE_UPLOAD = 1;

    /**
     * 0 until the row is inserted; TableVehicleVoltage then sets it from the insert result.
     */
    private int LVV_ID = 0;
    /**
     * 0 marks a record without a server id, which insertVoltageList never matches against stored
     * rows.
     */
    private long VV_ID = 0;
    private long R_ID = 0;
    private int U_ID = 0;
    private int UV_ID = 0;
    /**
     * Null means no time; the table stores it as 0.
     */
    private Date VV_TIME = null;
    private Date VV_START_TIME = null;
    private Date VV_END_TIME = null;
    private float VV_START_VALUE = 0;
    private float VV_END_VALUE = 0;
    private float VV_MAX_VALUE = 0;
    private float VV_MIN_VALUE = 0;
    private float VV_RESTORE_TIME = 0;
    /**
     * A new record starts as waiting for upload.
     */
    private int LVV_STATE = LVV_STATE_LOCAL;

    /**
     * A server history entry as an uploaded record.
     */
    public static VehicleVoltage getVehicleVoltage(BATTERY_VOLTAGE_HISTORY history) {
        VehicleVoltage voltage = new VehicleVoltage();
        voltage.setVV_ID(history.getBVH_ID());
        voltage.setR_ID(history.getR_ID());
        voltage.setU_ID(history.getU_ID());
        voltage.setUV_ID(history.getUV_ID());
        // The check time fills both VV_TIME and VV_START_TIME; VV_END_TIME stays null and LVV_ID
        // stays 0 until stored.
        voltage.setVV_TIME(history.getBVH_CHECK_TIME());
        voltage.setVV_START_TIME(history.getBVH_CHECK_TIME());
        voltage.setVV_START_VALUE(history.getBVH_VOLTAGE_ORIGINAL());
        voltage.setVV_END_VALUE(history.getBVH_VOLTAGE_STABLE());
        voltage.setVV_MAX_VALUE(history.getBVH_VOLTAGE_MAX());
        voltage.setVV_MIN_VALUE(history.getBVH_VOLTAGE_MIN());
        voltage.setVV_RESTORE_TIME(history.getBVH_STABLE_DURATION());
        // Marked uploaded so getLocalVoltages does not pick it up for upload.
        voltage.setLVV_STATE(LVV_STATE_UPLOAD);
        return voltage;
    }

    /**
     * Oldest first; records without VV_TIME go first.
     */
    public static void sortByTimeAsc(List<VehicleVoltage> list) {
        if (list == null || list.size() < 2) return;
        Collections.sort(list, new Comparator<VehicleVoltage>() {
            @Override
            public int compare(VehicleVoltage lhs, VehicleVoltage rhs) {
                // Long.MIN_VALUE puts a null time ahead of every real one. Example: times 2000,
                // null and 1000 sort to null, 1000, 2000.
                long l = lhs.getVV_TIME() == null ? Long.MIN_VALUE : lhs.getVV_TIME().getTime();
                long r = rhs.getVV_TIME() == null ? Long.MIN_VALUE : rhs.getVV_TIME().getTime();
                // Compares instead of subtracting, since l - r with Long.MIN_VALUE could overflow
                // and flip the sign. Equal times give 0, and Collections.sort is stable, so such
                // records keep their input order.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        });
    }

    /**
     * The head line of the record's upload file: "VV,U_ID,UV_ID,start,end,start value,end value,
     * max,min,restore time".
     */
    public String getLine() {
        // Floats print in Java's float-to-string form, so a start value of 12.5 appears as 12.5
        // and an end value of 14 as 14.0; both times carry milliseconds.
        return "VV," + U_ID + "," + UV_ID
                + "," + TimeUtils.date2String(VV_START_TIME, "yyyy-MM-dd HH:mm:ss.SSS")
                + "," + TimeUtils.date2String(VV_END_TIME, "yyyy-MM-dd HH:mm:ss.SSS")
                + "," + VV_START_VALUE + "," + VV_END_VALUE
                + "," + VV_MAX_VALUE + "," + VV_MIN_VALUE
                + "," + VV_RESTORE_TIME;
    }

    public int getLVV_ID() {
        return LVV_ID;
    }

    public void setLVV_ID(int LVV_ID) {
        this.LVV_ID = LVV_ID;
    }

    public long getVV_ID() {
        return VV_ID;
    }

    public void setVV_ID(long VV_ID) {
        this.VV_ID = VV_ID;
    }

    public long getR_ID() {
        return R_ID;
    }

    public void setR_ID(long R_ID) {
        this.R_ID = R_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int U_ID) {
        this.U_ID = U_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public Date getVV_TIME() {
        return VV_TIME;
    }

    public void setVV_TIME(Date VV_TIME) {
        this.VV_TIME = VV_TIME;
    }

    public Date getVV_START_TIME() {
        return VV_START_TIME;
    }

    public void setVV_START_TIME(Date VV_START_TIME) {
        this.VV_START_TIME = VV_START_TIME;
    }

    public Date getVV_END_TIME() {
        return VV_END_TIME;
    }

    public void setVV_END_TIME(Date VV_END_TIME) {
        this.VV_END_TIME = VV_END_TIME;
    }

    public float getVV_START_VALUE() {
        return VV_START_VALUE;
    }

    public void setVV_START_VALUE(float VV_START_VALUE) {
        this.VV_START_VALUE = VV_START_VALUE;
    }

    public float getVV_END_VALUE() {
        return VV_END_VALUE;
    }

    public void setVV_END_VALUE(float VV_END_VALUE) {
        this.VV_END_VALUE = VV_END_VALUE;
    }

    public float getVV_MAX_VALUE() {
        return VV_MAX_VALUE;
    }

    public void setVV_MAX_VALUE(float VV_MAX_VALUE) {
        this.VV_MAX_VALUE = VV_MAX_VALUE;
    }

    public float getVV_MIN_VALUE() {
        return VV_MIN_VALUE;
    }

    public void setVV_MIN_VALUE(float VV_MIN_VALUE) {
        this.VV_MIN_VALUE = VV_MIN_VALUE;
    }

    public float getVV_RESTORE_TIME() {
        return VV_RESTORE_TIME;
    }

    public void setVV_RESTORE_TIME(float VV_RESTORE_TIME) {
        this.VV_RESTORE_TIME = VV_RESTORE_TIME;
    }

    public int getLVV_STATE() {
        return LVV_STATE;
    }

    /**
     * Any int is accepted; the table queries match only the three constants above.
     */
    public void setLVV_STATE(int LVV_STATE) {
        this.LVV_STATE = LVV_STATE;
    }
}
