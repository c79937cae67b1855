/*
 * Engine speed reading in r/min; analyzeResult returns null for every value, so setValue never
 * records an error.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_RPM extends VehicleData {

    public VehicleData_RPM() {
        super(TYPE_RPM);
    }

    @Override
    protected String analyzeResult(float value) {
        return null;
    }

    @Override
    public String getName() {
        return "发动机转速";
    }

    @Override
    public String getUnit() {
        return "r/min";
    }

}
