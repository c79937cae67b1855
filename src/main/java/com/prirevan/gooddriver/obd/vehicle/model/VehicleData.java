/*
 * Base for one decoded vehicle reading that keeps a type code, the latest value and an optional
 * diagnostic message. setValue stores the value and clears the message, and only for a value
 * DATA_VALUE counts as supported does it let the subclass's analyzeResult supply a new one.
 * getResult formats supported values with the subclass's unit and returns -- otherwise.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.util.StringUtils;

public abstract class VehicleData {

    public static final int NAN_VALUE = -999999;

    //转速
    public static final int TYPE_RPM = 0x01;
    //车速
    public static final int TYPE_VSS = 0x02;

    //发动机水温
    public static final int TYPE_ECT = 0x03;
    //计算负荷值
    public static final int TYPE_PCT = 0x04;
    //进气温度
    public static final int TYPE_IAT = 0x06;
    //空气流量
    public static final int TYPE_MAF = 0x07;

    private final int type;

    /**
     * Holds NAN_VALUE until setValue is first called.
     */
    private float value = NAN_VALUE;
    private String error;

    VehicleData(int type) {
        this.type = type;
    }

    public final float getValue() {
        return value;
    }

    public final VehicleData setValue(float value) {
        this.value = value;
        // Clearing first means an unsupported value never keeps an earlier message; returning this
        // allows chained calls.
        error = null;
        if (isSupport(value)) setError(analyzeResult(value));
        return this;
    }

    public final boolean isSupport() {
        return isSupport(getValue());
    }

    private void setError(String error) {
        this.error = error;
    }

    public final String getError() {
        return error;
    }

    public final boolean isError() {
        return error != null;
    }

    public final String getResult() {
        if (isSupport(getValue())) {
            return StringUtils.format1(getValue()) + getUnit();
        }
        return "--";
    }

    protected abstract String analyzeResult(float value);

    public static boolean isSupport(float value) {
        return DATA_VALUE.isSupport(value);
    }

    public abstract String getName();

    public abstract String getUnit();

}
