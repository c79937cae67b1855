/*
 * Fetches the latest advice notice from the CSP service, stores it locally and publishes it. A
 * server "no record" error counts as success.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.task.model.ServiceNoticeParam;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

public class ServiceNoticeSaLastLoadTask extends BaseCspTask
{
    private ServiceNoticeParam mParam = null;

    public ServiceNoticeSaLastLoadTask(ServiceNoticeParam param)
    {
        super("GooddriverServices/GetExclusiveAdvise");
        mParam = param;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        try {
            String data = postData(mParam.toJson());
            SERVICE_NOTICE notice = BaseControler.getObject(data, SERVICE_NOTICE.class);
            // A reply that does not parse returns null and stores nothing.
            if (notice == null) {
                return null;
            }

            CspMainDatabaseAgent.addServiceNotice(notice);
            setParseResult(notice);
            return TaskResult.SUCCEED;
        } catch (WebResponseException e) {
            // No record yields SUCCEED with no parse result set and nothing stored, so callers
            // must allow for an empty result; any other server error is rethrown.
            if (e.getError().isNoRecord()) {
                return TaskResult.SUCCEED;//暂时处理为ok
            }
            throw e;
        }
    }
}
