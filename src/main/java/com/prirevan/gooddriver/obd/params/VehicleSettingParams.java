/*
 * Holds the user's connection settings. mixPowerMode and startStopMode use -1/0/1 tri-states in
 * which 0 means not set, and VehicleParams resolves them against the vehicle's defaults.
 */
package com.prirevan.gooddriver.obd.params;

/**
 * 车辆连接设置（用户设置）
 */
public class VehicleSettingParams {
    private boolean autoClose;
    private boolean runOnBackground;
    private boolean allProtocol;
    /**
     * -1: 非混动, 0: 未设置, 1: 混动
     */
    private int mixPowerMode = 0;
    private int startStopMode;
    private boolean fastOut;
    private int autoConnectRuleTime;

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isRunOnBackground() {
        return runOnBackground;
    }

    public void setRunOnBackground(boolean runOnBackground) {
        this.runOnBackground = runOnBackground;
    }

    /**
     * When true, VehicleConnect also tries protocols 1 through 9 after the stored protocol and
     * automatic search.
     */
    public boolean isAllProtocol() {
        return allProtocol;
    }

    public void setAllProtocol(boolean allProtocol) {
        this.allProtocol = allProtocol;
    }

    public int getMixPowerMode() {
        return mixPowerMode;
    }

    /**
     * After this call the mode is only 1 or -1; no method here returns it to 0 (not set).
     */
    public void setMixPower(boolean mixPower) {
        this.mixPowerMode = mixPower ? 1 : -1;
    }

    public int getStartStopMode() {
        return startStopMode;
    }

    /**
     * Any non-zero value overrides the vehicle's own start-stop flag in VehicleParams.isStartStop,
     * and only 1 means yes.
     */
    public void setStartStopMode(int startStopMode) {
        this.startStopMode = startStopMode;
    }

    public boolean isFastOut() {
        return fastOut;
    }

    public void setFastOut(boolean fastOut) {
        this.fastOut = fastOut;
    }

    public void setAutoConnectRuleTime(int autoConnectRuleTime) {
        this.autoConnectRuleTime = autoConnectRuleTime;
    }
}
