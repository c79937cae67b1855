/*
 * Uploads a vehicle sub-health record through the BaseCspTask service, unlike the other tasks
 * here, which extend BaseNodeJsTask. The nested param carries the vehicle IDs, a code, a time,
 * coordinates, an optional JSON string and a status, and builds the request body. The task gives
 * SUCCEED only when AbsWebResponseResult.isTrue accepts the reply, and null otherwise. No local
 * state is changed.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleSubHealthyUploadTask extends BaseCspTask {

    private VehicleSubHealthyParam mParam = null;

    public VehicleSubHealthyUploadTask(VehicleSubHealthyParam param) {
        super("GooddriverServices/AddSubHealthy");
        mParam = param;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        String resultBody = postData(mParam.toJson());
        if (AbsWebResponseResult.isTrue(resultBody)) {
            return TaskResult.SUCCEED;
        }

        return null;
    }

    public static class VehicleSubHealthyParam extends BaseJsonParam {

        /**
         * Named values for VRSC_CODE. setVRSC_CODE accepts any string, so these are not enforced.
         */
        public final static String VRSC_CODE_VPWR_NORMAL_BP00 = "BP00";
        public final static String VRSC_CODE_VPWR_HEIGH_BP01 = "BP01";
        public final static String VRSC_CODE_VPWR_LOW_BP02 = "BP02";

        public final static String VRSC_CODE_ECT_HEIGH_CO00 = "CO00";
        public final static String VRSC_CODE_ECT_HEIGH_CO01 = "CO01";


        /**
         * Values for VRSC_STATUS. An unset status is the int default 0, the same as
         * VRSC_STATUS_NORMAL.
         */
        public final static int VRSC_STATUS_NORMAL = 0;
        public final static int VRSC_STATUS_ERROR = 1;

        /**
         * The IDs and coordinates default to 0. The code, time and JSON stay null until set.
         */
        private int U_ID = 0;
        private int UV_ID = 0;
        private String VRSC_CODE;
        private Date VRSC_TIME;
        private float VRSC_LNG = 0;
        private float VRSC_LAT = 0;
        private String VRSC_JSON;
        private int VRSC_STATUS;

        public VehicleSubHealthyParam setU_ID(int u_ID) {
            U_ID = u_ID;
            return this;
        }

        public VehicleSubHealthyParam setUV_ID(int uv_ID) {
            UV_ID = uv_ID;
            return this;
        }

        public int getUV_ID() {
            return UV_ID;
        }

        public VehicleSubHealthyParam setVRSC_CODE(String VRSC_CODE) {
            this.VRSC_CODE = VRSC_CODE;
            return this;
        }

        public VehicleSubHealthyParam setVRSC_TIME(Date VRSC_TIME) {
            this.VRSC_TIME = VRSC_TIME;
            return this;
        }

        public VehicleSubHealthyParam setVRSC_LNG(float VRSC_LNG) {
            this.VRSC_LNG = VRSC_LNG;
            return this;
        }

        public VehicleSubHealthyParam setVRSC_LAT(float VRSC_LAT) {
            this.VRSC_LAT = VRSC_LAT;
            return this;
        }

        public VehicleSubHealthyParam setVRSC_JSON(String VRSC_JSON) {
            this.VRSC_JSON = VRSC_JSON;
            return this;
        }

        public VehicleSubHealthyParam setVRSC_STATUS(int VRSC_STATUS) {
            this.VRSC_STATUS = VRSC_STATUS;
            return this;
        }

        /**
         * Field names match the server keys. VRSC_STATUS and the coordinates are always sent, even
         * at 0.
         */
        @Override
        protected void toJson(JSONObject jsonObject) {
            try {
                jsonObject.put("U_ID", U_ID);
                jsonObject.put("UV_ID", UV_ID);
                jsonObject.put("VRSC_CODE", VRSC_CODE);
                // putTime is inherited from BaseJsonParam and decides the time's format.
                putTime(jsonObject, "VRSC_TIME", VRSC_TIME);
                jsonObject.put("VRSC_LNG", VRSC_LNG);
                jsonObject.put("VRSC_LAT", VRSC_LAT);
                // VRSC_JSON is left out of the body when it has not been set.
                if (VRSC_JSON != null) {
                    jsonObject.put("VRSC_JSON", VRSC_JSON);
                }
                jsonObject.put("VRSC_STATUS", VRSC_STATUS);
            } catch (JSONException e) {
            }
        }

    }
}
