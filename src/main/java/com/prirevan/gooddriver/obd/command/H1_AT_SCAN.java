/*
 * Scan command that holds a wait time in milliseconds, 0 by default, and setWaitTime returns this
 * so calls can be chained.
 */
package com.prirevan.gooddriver.obd.command;

/**
 * H1设备开始扫描故障码，应答 OK 后需等待 getWaitTime() 毫秒再读取故障码
 */
public class H1_AT_SCAN extends H1_AT_ {

    private int mWaitTime = 0;

    public H1_AT_SCAN() {
        super("SCAN");
    }

    public H1_AT_ setWaitTime(int waitTime) {
        mWaitTime = waitTime;
        return this;
    }

    public int getWaitTime() {
        return mWaitTime;
    }
}
