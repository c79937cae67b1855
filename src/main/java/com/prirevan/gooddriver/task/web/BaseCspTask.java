package com.prirevan.gooddriver.task.web;

/**
 * A request to the service-port services (GooddriverServices); paths are relative to TaskConfig.CSP_NODEJS_URL.
 */
public abstract class BaseCspTask extends BaseWebTask {

    public BaseCspTask(String path) {
        super(TaskConfig.CSP_NODEJS_URL, path);
    }
}
