/*
 * Holds what is known about one HUD device, keyed by a MAC address fixed at construction. The
 * name, serial, version text, version id, soft type and a com.a.a.c.b object are all filled in
 * later through setters; until then the strings stay null and the numbers 0.
 */
package com.pelrovan.hudble;

/**
 * 一台HUD设备：搜索结果或当前连接的设备
 */
public class HUDDevice {

    private String name;
    private String mac;
    private String sn;
    private String version;
    private int versionId;
    private int softType;
    private com.a.a.c.b bleDevice;

    public HUDDevice(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public void setBleDevice(com.a.a.c.b bleDevice) {
        this.bleDevice = bleDevice;
    }
}
