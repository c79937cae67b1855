/*
 * Holds a D_NUMBER string, null until set, and a WIFI_MAC string with a fixed default; both have
 * plain accessors with no checks.
 */
package com.prirevan.gooddriver.model.bean;

public class SMART_ORANGE_DATA {
    private String D_NUMBER = null;
    private String WIFI_MAC = "00:00:00:00:00:00";

    public String getD_NUMBER() {
        return D_NUMBER;
    }

    public void setD_NUMBER(String d_NUMBER) {
        D_NUMBER = d_NUMBER;
    }

    public String getWIFI_MAC() {
        return WIFI_MAC;
    }

    public void setWIFI_MAC(String wIFI_MAC) {
        WIFI_MAC = wIFI_MAC;
    }

}
