/*
 * Uploads the zipped application log with postFile and deletes the source log files once the
 * server accepts it. The zip from LogHelper.getLogZipFile is deleted in the finally block on every
 * path, including skips, rejections and exceptions. setLimitSize returns the task so it can be
 * chained before starting.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.File;

public class AppLogUploadTask extends BaseLogUploadTask
{
    private boolean limitSize = false;

    public AppLogUploadTask setLimitSize(boolean limitSize)
    {
        this.limitSize = limitSize;
        return this;
    }

    @Override
    protected TaskResult doInBackgroundBusiness()
            throws Exception
    {
        File file = LogHelper.getLogZipFile();
        if (file == null)
            return null;
        try
        {
            // skip uploading archives of at most 1 KB
            if (limitSize && (file.length() <= 1024))
                return TaskResult.SUCCEED;
            if (!AbsWebResponseResult.isTrue(postFile(file)))
                return null;
            // Source logs are removed only after a successful upload, so a rejected upload leaves
            // them for the next attempt.
            LogHelper.deleteLogFile();
            setParseResult(true);
            return TaskResult.SUCCEED;
        } finally
        {
            file.delete();
        }
    }
}
