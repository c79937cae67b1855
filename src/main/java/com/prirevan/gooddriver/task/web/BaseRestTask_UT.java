package com.prirevan.gooddriver.task.web;

/**
 * A request to the device-state services (DeviceService); paths are relative to TaskConfig.NODEJS_IP.
 */
public abstract class BaseRestTask_UT extends BaseWebTask {

    public BaseRestTask_UT(String path) {
        super(TaskConfig.NODEJS_IP, path);
    }
}
