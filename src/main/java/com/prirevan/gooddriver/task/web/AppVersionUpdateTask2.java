/*
 * Downloads the file for an AppVersion from its update URL into the file that the version names,
 * using the expected size, and publishes that File as the task result. A FileNotFoundException is
 * logged and turned into an ERROR result; any other exception is logged and rethrown to the base
 * task.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 更新APP版本任务
 */
public class AppVersionUpdateTask2 extends BaseDownloadTask {
    /**
     * Expected size, passed to downloadFile together with the target file.
     */
    private final int mSize;
    private final File mFile;

    public AppVersionUpdateTask2(AppVersion _appVersion) {
        super(_appVersion.getAV_UPDATE_URL());
        mSize = _appVersion.getAV_UPDATE_SIZE();
        mFile = _appVersion.getFile(MainApp.mApp);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            downloadFile(mFile, mSize);
            setParseResult(mFile);
            return TaskResult.SUCCEED;
        } catch (Exception e) {
            LogHelper.write("AppVersionUpdateTask " + CrashHandler.getErrorMessage(e));
            // Only a missing file becomes ERROR; every other failure propagates to the base task's
            // handling.
            if (e instanceof FileNotFoundException) {
                return TaskResult.ERROR;
            } else {
                throw e;
            }
        }
    }
}
