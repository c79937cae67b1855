/*
 * Calculated load reading shown with a percent sign; analyzeResult returns null, so isError is
 * always false.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_PCT extends VehicleData {

    public VehicleData_PCT() {
        super(TYPE_PCT);
    }

    @Override
    protected String analyzeResult(float value) {
        return null;
    }

    @Override
    public String getName() {
        return "计算负荷值";
    }

    @Override
    public String getUnit() {
        return "%";
    }

}
