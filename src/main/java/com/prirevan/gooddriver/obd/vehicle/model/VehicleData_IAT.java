/*
 * Intake air temperature in degrees Celsius; analyzeResult reports a sensor fault only at exactly
 * -40 or 215 and returns null, meaning no error, for other values.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_IAT extends VehicleData {

    public VehicleData_IAT() {
        super(TYPE_IAT);
    }

    @Override
    protected String analyzeResult(float value) {
        if (value == -40) {
            return "进气温度传感器短路";
        } else if (value == 215) {
            return "进气温度传感器开路";
        }
        return null;
    }

    @Override
    public String getName() {
        return "进气温度";
    }

    @Override
    public String getUnit() {
        return "\u2103";
    }

}
