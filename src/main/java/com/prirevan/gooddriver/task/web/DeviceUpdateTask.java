/*
 * Reports a device's details to the server. DeviceUpdateParam is filled through chained setters
 * and turned into JSON that always attempts U_ID and D_MARK_CODE but adds the other fields only
 * when set. The task posts that JSON and succeeds only if AbsWebResponseResult.isTrue accepts the
 * reply, and otherwise returns null.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUpdateTask extends BaseNodeJsTask
{
    public static class DeviceUpdateParam extends BaseJsonParam
    {
        private int U_ID;
        private String D_MARK_CODE;
        /**
         * Zero means "unset" for this field and for D_ACTIVE_ID and P_ID, so none of them is sent
         * at 0.
         */
        private int D_ENCRYPT_FLAG = 0;
        private String D_MAC_ADDRESS;
        private String D_ATI_VERSION;
        private int D_ACTIVE_ID = 0;
        private int P_ID;

        @Override
        protected void toJson(JSONObject json)
        {
            try
            {
                // With org.json, putting a null value removes the key, so a null D_MARK_CODE ends
                // up absent from the JSON.
                json.put("U_ID", U_ID);
                json.put("D_MARK_CODE", D_MARK_CODE);
                // Only a value of exactly 1 is sent. For example, 0 or 2 leaves the key out.
                if (D_ENCRYPT_FLAG == 1)
                {
                    json.put("D_ENCRYPT_FLAG", D_ENCRYPT_FLAG);
                }
                // Null strings are skipped, so an unset MAC address or ATI version never appears
                // in the request.
                if (D_MAC_ADDRESS != null)
                {
                    json.put("D_MAC_ADDRESS", D_MAC_ADDRESS);
                }
                if (D_ATI_VERSION != null)
                {
                    json.put("D_ATI_VERSION", D_ATI_VERSION);
                }
                if (D_ACTIVE_ID != 0)
                {
                    json.put("D_ACTIVE_ID", D_ACTIVE_ID);
                }
                if (P_ID != 0)
                {
                    json.put("P_ID", P_ID);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Each setter returns this so that the param can be built in a single chained expression.
         */
        public DeviceUpdateParam setU_ID(int u_ID)
        {
            U_ID = u_ID;
            return this;
        }

        public DeviceUpdateParam setD_MARK_CODE(String d_MARK_CODE)
        {
            D_MARK_CODE = d_MARK_CODE;
            return this;
        }

        public DeviceUpdateParam setD_ENCRYPT_FLAG(int d_ENCRYPT_FLAG)
        {
            D_ENCRYPT_FLAG = d_ENCRYPT_FLAG;
            return this;
        }

        public DeviceUpdateParam setD_MAC_ADDRESS(String d_MAC_ADDRESS)
        {
            D_MAC_ADDRESS = d_MAC_ADDRESS;
            return this;
        }

        public DeviceUpdateParam setD_ATI_VERSION(String d_ATI_VERSION)
        {
            D_ATI_VERSION = d_ATI_VERSION;
            return this;
        }

        public DeviceUpdateParam setD_ACTIVE_ID(int d_ACTIVE_ID)
        {
            D_ACTIVE_ID = d_ACTIVE_ID;
            return this;
        }

        public DeviceUpdateParam setP_ID(int p_ID)
        {
            P_ID = p_ID;
            return this;
        }
    }
    private DeviceUpdateParam param = null;

    public DeviceUpdateTask(DeviceUpdateParam param)
    {
        super("UserServices/UpdDevice");

        this.param = param;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // param must be non-null here, because it is serialized without a check.
        String result = postData(param.toJson());
        if (AbsWebResponseResult.isTrue(result))
            return TaskResult.SUCCEED;
        return null;
    }
}
