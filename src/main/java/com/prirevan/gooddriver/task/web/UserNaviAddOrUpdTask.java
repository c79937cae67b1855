/*
 * Saves a navigation record on the server, then in the local database. Before posting, it stamps
 * the current user id and, when the record has no name, uses the end point's name if there is an
 * end point. The reply must be the record id as a plain integer. When that id is positive, it is
 * copied onto the record and every point, the update time is set to now, and the record is stored
 * through UserNaviOperation.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.sqlite.gooddriver.UserNaviOperation;
import com.prirevan.gooddriver.tool.JsonHelper;

import java.util.Date;

/**
 * 更新导航记录
 */
public class UserNaviAddOrUpdTask extends BaseNodeJsTask {

    private USER_NAVI mUserNavi;

    public UserNaviAddOrUpdTask(USER_NAVI user_navi) {
        super("UserNaviServices/AddOrUpdUserNavi");
        mUserNavi = user_navi;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        mUserNavi.setU_ID(UserControler.getUserId());

        if (mUserNavi.getUN_NAME() == null) {

            USER_NAVI_POINT endPoint = mUserNavi.getEndPoint();

            if (endPoint != null) {
                mUserNavi.setUN_NAME(endPoint.getUNP_NAME());
            }
        }

        String result_data = postData(JsonHelper.toJSON(mUserNavi));

        // Integer.parseInt throws NumberFormatException on a null or non-numeric reply, so such
        // replies end the task by exception rather than by returning null.
        int UN_ID = Integer.parseInt(result_data);

        if (UN_ID > 0) {

            mUserNavi.setUN_ID(UN_ID);

            if (mUserNavi.getUSER_NAVI_POINTs() != null) {
                for (USER_NAVI_POINT navi_point : mUserNavi.getUSER_NAVI_POINTs()) {
                    navi_point.setU_ID(mUserNavi.getU_ID());
                    navi_point.setLUN_ID(mUserNavi.getUN_ID());
                }
            }

            mUserNavi.setLastUpdateTime(new Date());

            UserNaviOperation.addNavi(mUserNavi);

            return TaskResult.SUCCEED;
        }

        // A zero or negative id returns null and stores nothing locally.
        return null;
    }

}
