package com.prirevan.gooddriver.task.web;

/**
 * A request to the file services (uploads of avatars and voltage files, maintain updates); paths are relative to TaskConfig.NODEJS_IP.
 */
public abstract class BaseRestTask_20190620_File extends BaseWebTask {

    public BaseRestTask_20190620_File(String path) {
        super(TaskConfig.NODEJS_IP, path);
    }
}
