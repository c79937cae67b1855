/*
 * Air flow reading with an empty unit, so getResult shows the bare number; analyzeResult never
 * sets an error.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

public class VehicleData_MAF extends VehicleData {

    public VehicleData_MAF() {
        super(TYPE_MAF);
    }

    @Override
    protected String analyzeResult(float value) {
        return null;
    }

    @Override
    public String getName() {
        return "空气流量";
    }

    @Override
    public String getUnit() {
        return "";
    }

}
