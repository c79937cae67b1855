package com.prirevan.gooddriver.task.web;

/**
 * Uploads the app's log archive (postFile) to the file services' log path.
 */
public abstract class BaseLogUploadTask extends BaseWebTask {

    public BaseLogUploadTask() {
        super(TaskConfig.NODEJS_IP, "UploadLog");
    }
}
