/*
 * Runs four analysis loads for one user in a fixed order and stops at the first one that does not
 * return SUCCEED, returning its result.
 */
package com.prirevan.gooddriver.task.web;

public class UserAnalysisDataLoadTask extends BaseNodeJsTask
{
    private int U_ID;

    public UserAnalysisDataLoadTask(int U_ID)
    {
        // The class name stands in for a service path; this task sends no request of its own.
        super(UserAnalysisDataLoadTask.class.getSimpleName());
        this.U_ID = U_ID;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        TaskResult taskResult = new UserCommonLineLoadTask(U_ID).doWebTask();
        if (taskResult != TaskResult.SUCCEED) return taskResult;

        taskResult = new UserRouteSimpleLoadTask(U_ID).doWebTask();
        if (taskResult != TaskResult.SUCCEED) return taskResult;

        taskResult = new UserAddressStatLoadTask(U_ID).doWebTask();
        if (taskResult != TaskResult.SUCCEED) return taskResult;

        return new UserAnalysisParamsLoadTask(U_ID).doWebTask();
    }
}
