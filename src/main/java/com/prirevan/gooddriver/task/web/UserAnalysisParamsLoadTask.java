/*
 * Fetches a user's analysis params from the node service by GET, with U_ID in the path. It saves
 * them through UserDataOperation and publishes them as the parse result. A "no record" reply
 * clears the saved params and still succeeds.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.module.analyze.model.USER_ANALYSIS_PARAMS;
import com.prirevan.gooddriver.sqlite.common.UserDataOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;
import com.prirevan.gooddriver.tool.LogHelper;

public class UserAnalysisParamsLoadTask extends BaseNodeJsTask
{
    public UserAnalysisParamsLoadTask(int U_ID)
    {
        super("AnalyzeServices/GetUserAnalysisParams/" + U_ID);
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        try
        {
            String data = getData();
            // A null reply or an unparseable body returns null and leaves the saved params
            // untouched.
            if (data == null) return null;

            USER_ANALYSIS_PARAMS analysis_params = (USER_ANALYSIS_PARAMS) new USER_ANALYSIS_PARAMS().parseJson(data);
            if (analysis_params == null) return null;

            UserDataOperation.setUserAnalysisParams(analysis_params);
            setParseResult(analysis_params);

            LogHelper.d(UserAnalysisParamsLoadTask.class.getSimpleName(), "succeed " + analysis_params.toJson());

            return TaskResult.SUCCEED;
        } catch (WebResponseException wre)
        {
            // No record stores null, so params removed on the server are removed locally too; any
            // other error is rethrown.
            if (wre.getError().isNoRecord())
            {
                UserDataOperation.setUserAnalysisParams(null);

                LogHelper.d(UserAnalysisParamsLoadTask.class.getSimpleName(), "succeed no data");

                return TaskResult.SUCCEED;
            }
            throw wre;
        }
    }
}
