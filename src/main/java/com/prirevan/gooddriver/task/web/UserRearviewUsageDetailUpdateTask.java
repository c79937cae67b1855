/*
 * Uploads a rearview usage detail and stores the server's returned detail locally through
 * VehicleRearviewOperation, also making it the parse result. A web error with code 10030 counts as
 * success only when the uploaded detail reports isDataError. Any other web error is swallowed
 * here. Like a null reply or a failed parse, it ends in null rather than an exception.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.sqlite.common.VehicleRearviewOperation;
import com.prirevan.gooddriver.task.model.UserRearviewUsageDetail;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

public class UserRearviewUsageDetailUpdateTask extends BaseNodeJsTask {

    private UserRearviewUsageDetail mDetail;

    public UserRearviewUsageDetailUpdateTask(UserRearviewUsageDetail detail) {
        super("UserServices/UpdUserUsage");
        mDetail = detail;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        try {
            // The request body is the detail's own JSON form.
            String data = postData(mDetail.toJson());
            if (data != null) {
                UserRearviewUsageDetail detail = (UserRearviewUsageDetail) new UserRearviewUsageDetail().parseJson(data);
                if (detail != null) {
                    VehicleRearviewOperation.addDetail(detail);
                    setParseResult(detail);
                    return TaskResult.SUCCEED;
                }
            }
        } catch (WebResponseException e) {
            if (e.getError().getErrorCode() == 10030 && mDetail.isDataError()) {
                return TaskResult.SUCCEED;
            }
        }
        return null;
    }
}
