/*
 * Posts a maintenance-recommendation update to UpdMaintain. When the reply counts as true, it
 * starts a MaintainDataLoadTask for the same vehicle so the local maintenance caches are reloaded.
 * The nested param gathers the ids and the item flag and builds the JSON body.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainRecommendUpdateTask extends BaseRestTask_20190620_File {
    private UserMaintainRecommendUpdateParam mParam;
    public MaintainRecommendUpdateTask(UserMaintainRecommendUpdateParam requestParam) {
        super("UpdMaintain");
        mParam = requestParam;
    }

    @Override
    protected AbsWebTask.TaskResult doInBackgroundBusiness() throws Exception {
        String data = postData(mParam.toJson());
        // A reply that AbsWebResponseResult does not accept ends with null and triggers no reload.
        if (!AbsWebResponseResult.isTrue(data)) return null;
        // The vehicle is looked up by the param's UV_ID. If it is not known locally, the task
        // still returns SUCCEED without reloading.
        USER_VEHICLE uv = VehicleControler.getVehicleById(mParam.getUV_ID());
        // The reload is launched with start(), and its outcome has no effect on this task's
        // result.
        if (uv != null) new MaintainDataLoadTask(uv).start();
        return AbsWebTask.TaskResult.SUCCEED;
    }

    public static class UserMaintainRecommendUpdateParam extends BaseJsonParam {
        private int U_ID = 0;
        private int UV_ID = 0;
        private int DVN_ID = 0;
        /**
         * Stays false unless setIS_MAINTAIN_ITEM is called; setParam does not touch it.
         */
        private boolean IS_MAINTAIN_ITEM = false;//是否为保养组件；true是、false不是

        @Override
        protected void toJson(JSONObject obj) {
            // JSONObject.put throws only on a null key, and these literal keys never are, so the
            // empty catch just satisfies the checked exception.
            try {
                obj.put("U_ID", U_ID);
                obj.put("UV_ID", UV_ID);
                obj.put("DVN_ID", DVN_ID);
                obj.put("IS_MAINTAIN_ITEM", IS_MAINTAIN_ITEM);
            } catch (JSONException ignored) {
            }
        }

        /**
         * Copies DVN_ID, U_ID and UV_ID from the vehicle, so uv must not be null.
         */
        public UserMaintainRecommendUpdateParam setParam(USER_VEHICLE uv) {
            return setDVN_ID(uv.getDVN_ID()).setU_ID(uv.getU_ID()).setUV_ID(uv.getUV_ID());
        }

        public UserMaintainRecommendUpdateParam setU_ID(int u_ID) {
            U_ID = u_ID;
            return this;
        }

        public int getUV_ID() {
            return UV_ID;
        }

        public UserMaintainRecommendUpdateParam setUV_ID(int UV_ID) {
            this.UV_ID = UV_ID;
            return this;
        }

        public UserMaintainRecommendUpdateParam setDVN_ID(int DVN_ID) {
            this.DVN_ID = DVN_ID;
            return this;
        }

        public UserMaintainRecommendUpdateParam setIS_MAINTAIN_ITEM(boolean IS_MAINTAIN_ITEM) {
            this.IS_MAINTAIN_ITEM = IS_MAINTAIN_ITEM;
            return this;
        }
    }
}
