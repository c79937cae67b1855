/*
 * Fetches one common line for a user by GET, with U_ID and UCL_ID in the path. It parses the line
 * as a USER_COMMON_LINE_SIMPLE and publishes it without storing it.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;

public class UserCommonLineGridLoadTask extends BaseNodeJsTask
{
    public UserCommonLineGridLoadTask(int U_ID, int UCL_ID)
    {
        super("AnalyzeServices/GetUserCommonLineById/" + U_ID + "/" + UCL_ID);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = getData();
        // A null reply or a failed parse returns null.
        if (data == null) return null;

        USER_COMMON_LINE_SIMPLE commonLine = (USER_COMMON_LINE_SIMPLE) new USER_COMMON_LINE_SIMPLE().parseJson(data);
        if (commonLine == null) return null;

        setParseResult(commonLine);

        return TaskResult.SUCCEED;
    }
}
