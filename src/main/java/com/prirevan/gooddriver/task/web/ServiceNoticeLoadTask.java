/*
 * Fetches one service notice from the CSP service, stores it in the local database and publishes
 * it as the parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.task.model.ServiceNoticeParam;

public class ServiceNoticeLoadTask extends BaseCspTask
{
    private ServiceNoticeParam mParam = null;

    public ServiceNoticeLoadTask(ServiceNoticeParam param)
    {
        super("GooddriverServices/GetMessageById");
        mParam = param;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = postData(mParam.toJson());
        SERVICE_NOTICE notice = BaseControler.getObject(data, SERVICE_NOTICE.class);
        // An unparseable reply returns null without storing anything.
        if (notice == null) {
            return null;
        }

        CspMainDatabaseAgent.addServiceNotice(notice);
        setParseResult(notice);
        return TaskResult.SUCCEED;
    }
}
