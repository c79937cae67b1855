/*
 * A single polling hook that reports whether the current operation has been cancelled.
 */
package com.prirevan.gooddriver.obd.connect;

public interface StateMonitor {

    /**
     * 查询是否取消操作
     *
     * @return 如果取消返回true
     */
    boolean isCancel();

}
