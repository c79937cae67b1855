/*
 * Downloads the given URL into the given file through the base class's downloadFile with the
 * expected size, then returns that same File as the parse result.
 */
package com.prirevan.gooddriver.task.web;

import java.io.File;

public class CommonDownloadTask extends BaseDownloadTask
{
    private File file;
    private int size;

    public CommonDownloadTask(String url, File file, int size)
    {
        super(url);
        this.file = file;
        this.size = size;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        downloadFile(file, size);

        setParseResult(file);

        return TaskResult.SUCCEED;
    }
}
