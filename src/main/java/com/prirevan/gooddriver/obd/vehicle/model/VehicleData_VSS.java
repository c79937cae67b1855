/*
 * Vehicle speed reading in km/h; analyzeResult returns null, so isError stays false whatever value
 * is set.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_VSS extends VehicleData {

    public VehicleData_VSS() {
        super(TYPE_VSS);
    }

    @Override
    protected String analyzeResult(float value) {
        return null;
    }

    @Override
    public String getName() {
        return "车速";
    }

    @Override
    public String getUnit() {
        return "km/h";
    }

}
