package com.prirevan.gooddriver.task.web;

/**
 * A request to the app's main services (UserServices, RouteServices, OBDServices ...); paths are relative to TaskConfig.NODEJS_URL.
 */
public abstract class BaseNodeJsTask extends BaseWebTask {

    public BaseNodeJsTask(String path) {
        super(TaskConfig.NODEJS_URL, path);
    }
}
