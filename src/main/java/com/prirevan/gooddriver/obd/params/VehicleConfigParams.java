/*
 * Holds per-vehicle configuration; VehicleConnect reads only the protocol from it, as a fallback
 * when no protocol is stored locally.
 */
package com.prirevan.gooddriver.obd.params;

/**
 * 车辆配置参数
 */
public class VehicleConfigParams {
    /**
     * 是否需要扫描支持的命令（还没有保存支持的命令时）
     */
    private boolean scanCommand;
    /**
     * 保存的协议，ELM327 的 ATSP 号，<0 表示未知
     */
    private int protocol = -1;
    private int speedAdjust;

    public void setScanCommand(boolean scanCommand) {
        this.scanCommand = scanCommand;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * A value below 0 means unknown and leaves this protocol out of the order
     * VehicleConnect.findProtocol tries.
     */
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSpeedAdjust(int speedAdjust) {
        this.speedAdjust = speedAdjust;
    }
}
