/*
 * Posts a user id, a day and a comma-joined list of route ids to create a message. Success means
 * the reply parses as an M_MESSAGE. The list constructor builds this param from the routes, taking
 * U_ID and the day from the first route only.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.M_MESSAGE;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.task.model.BaseJsonParam;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteRecentUploadTask extends BaseNodeJsTask {
    private RouteRecentParam mParam = null;
    /**
     * Example: routes with R_ID 11 and 12 give "11,12". An empty list gives a null param.
     */
    private static RouteRecentParam getRouteRecentParam(List<ROUTE> _list) {
        RouteRecentParam param = null;
        StringBuilder r_ids = null;
        for (ROUTE r : _list) {
            if (param == null) {
                param = new RouteRecentParam();
                param.setU_ID(r.getU_ID());
                param.setR_DAY(r.getR_START_TIME());
                r_ids = new StringBuilder();
            } else r_ids.append(",");
            // Every R_ID is appended as is, with no check for positive ids.
            r_ids.append(r.getR_ID());
        }
        if (param != null) param.setR_ID_LIST(r_ids.toString());
        return param;
    }

    public RouteRecentUploadTask(RouteRecentParam param) {
        super("RouteServices/CreateNewMessagebyUserRIds");
        mParam = param;
    }

    public RouteRecentUploadTask(List<ROUTE> _list) {
        this(getRouteRecentParam(_list));
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        String data = postData(mParam.toJson());
        M_MESSAGE message = BaseControler.getObject(data, M_MESSAGE.class);
        // A reply that does not parse as M_MESSAGE yields a null result.
        return message == null ? null : AbsWebTask.TaskResult.SUCCEED;
    }

    public static class RouteRecentParam extends BaseJsonParam {
        private int U_ID = 0;
        private String R_ID_LIST = null;
        private Date R_DAY = null;

        public RouteRecentParam setU_ID(int u_ID) {
            U_ID = u_ID;
            return this;
        }

        public RouteRecentParam setR_ID_LIST(String r_ID_LIST) {
            R_ID_LIST = r_ID_LIST;
            return this;
        }

        public RouteRecentParam setR_DAY(Date r_DAY) {
            R_DAY = r_DAY;
            return this;
        }

        @Override
        protected void toJson(JSONObject obj) {
            try {
                obj.put("U_ID", U_ID);
                // org.json's put with a null value removes the key, so an unset R_ID_LIST is
                // omitted from the body.
                obj.put("R_ID_LIST", R_ID_LIST);
                putTime(obj, "R_DAY", R_DAY, "yyyy-MM-dd");
            } catch (JSONException ignored) {
            }
        }
    }
}
