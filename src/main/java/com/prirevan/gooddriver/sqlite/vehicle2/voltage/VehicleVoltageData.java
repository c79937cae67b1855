/*
 * Holds one voltage sample as a plain model matching a VEHICLE_VOLTAGE_DATA row, with its parent's
 * LVV_ID, a time offset and a value; getLine gives its text form.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import com.prirevan.gooddriver.db.BaseTableModel;

/**
 * One voltage sample of a VehicleVoltage: VVD_TIME is milliseconds after the first sample.
 */
public class VehicleVoltageData extends BaseTableModel {

    private int LVVD_ID = 0;
    private int LVV_ID = 0;
    /**
     * An int of milliseconds covers offsets up to about 24.8 days.
     */
    private int VVD_TIME = 0;
    private float VVD_VALUE = 0;

    public void setLVVD_ID(int LVVD_ID) {
        this.LVVD_ID = LVVD_ID;
    }

    public int getLVV_ID() {
        return LVV_ID;
    }

    public void setLVV_ID(int LVV_ID) {
        this.LVV_ID = LVV_ID;
    }

    public int getVVD_TIME() {
        return VVD_TIME;
    }

    public void setVVD_TIME(int VVD_TIME) {
        this.VVD_TIME = VVD_TIME;
    }

    public float getVVD_VALUE() {
        return VVD_VALUE;
    }

    public void setVVD_VALUE(float VVD_VALUE) {
        this.VVD_VALUE = VVD_VALUE;
    }

    /**
     * "time,value", e.g. "500,11.9".
     */
    String getLine() {
        // Float formatting shows a value of 12 as 12.0.
        return VVD_TIME + "," + VVD_VALUE;
    }
}
