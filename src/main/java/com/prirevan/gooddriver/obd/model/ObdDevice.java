/*
 * Holds a device's connection details, with identity based on the address alone: two devices are
 * equal when the first has a non-null address that matches the other's, whatever their name, port
 * or type.
 */
package com.prirevan.gooddriver.obd.model;

/**
 * OBD设备
 * <p>
 * type: -1 模拟, 1 经典蓝牙, 2 经典蓝牙（BLE搜索）, 3 蓝牙4.0, 4 WIFI
 */
public class ObdDevice {
    private String name;
    private String address;
    private String password;
    private int port;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // A device with a null address equals nothing, not even itself.
        return o instanceof ObdDevice && address != null && address.equals(((ObdDevice) o).address);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: every device with the same address hashes alike, and a null address
        // hashes to 0.
        return address == null ? 0 : address.hashCode();
    }
}
