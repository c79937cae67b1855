/*
 * Coolant temperature in degrees Celsius; analyzeResult reports a sensor fault at exactly -40 or
 * 215, overheating above 115, and null otherwise.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_ECT extends VehicleData {

    public VehicleData_ECT() {
        super(TYPE_ECT);
    }

    @Override
    protected String analyzeResult(float value) {
        if (value == -40) {
            return "水温传感器短路";
        } else if (value == 215) {
            return "水温传感器开路";
        } else if (value > 115) {
            return "水温过高";
        }
        return null;
    }

    @Override
    public String getName() {
        return "水温";
    }

    @Override
    public String getUnit() {
        return "\u2103";
    }

}
