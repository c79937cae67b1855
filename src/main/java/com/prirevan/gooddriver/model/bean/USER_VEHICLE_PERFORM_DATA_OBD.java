/*
 * Plain data holder with two int ids, a type string, an int time and a float value, with only
 * getters and setters; the numbers start at 0 and the type text at null.
 */
package com.prirevan.gooddriver.model.bean;

public class USER_VEHICLE_PERFORM_DATA_OBD {
    private int UVPDO_ID = 0;
    private int LUVP_ID = 0;
    private String UVPDO_TYPE = null;
    private int UVPDO_TIME = 0;
    private float UVPDO_VALUE = 0;

    public int getUVPDO_ID() {
        return UVPDO_ID;
    }

    public void setUVPDO_ID(int UVPDO_ID) {
        this.UVPDO_ID = UVPDO_ID;
    }

    public int getLUVP_ID() {
        return LUVP_ID;
    }

    public void setLUVP_ID(int LUVP_ID) {
        this.LUVP_ID = LUVP_ID;
    }

    public String getUVPDO_TYPE() {
        return UVPDO_TYPE;
    }

    public void setUVPDO_TYPE(String UVPDO_TYPE) {
        this.UVPDO_TYPE = UVPDO_TYPE;
    }

    public int getUVPDO_TIME() {
        return UVPDO_TIME;
    }

    public void setUVPDO_TIME(int UVPDO_TIME) {
        this.UVPDO_TIME = UVPDO_TIME;
    }

    public float getUVPDO_VALUE() {
        return UVPDO_VALUE;
    }

    public void setUVPDO_VALUE(float UVPDO_VALUE) {
        this.UVPDO_VALUE = UVPDO_VALUE;
    }
}
