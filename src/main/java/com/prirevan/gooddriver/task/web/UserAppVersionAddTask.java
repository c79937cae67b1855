/*
 * Reports the installed app version and device details for a user to the node service. The
 * package-private constructor builds a UserAppVersion from a Context and U_ID, and the private
 * constructor fixes the endpoint. doInBackgroundBusiness posts the body's JSON and returns SUCCEED
 * only when the reply reads as true, otherwise null. UserAppVersion gathers device type, version
 * type, version code and name, device id, system version and model, then writes them as JSON.
 */
package com.prirevan.gooddriver.task.web;

import android.content.Context;

import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.SystemTool;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppVersionAddTask extends BaseNodeJsTask
{
    private UserAppVersion mUserAppVersion = null;

    /**
     * The body is built here rather than when the task runs, so the device data reflects the
     * moment the task is created.
     */
    UserAppVersionAddTask(Context context, int U_ID)
    {
        this(UserAppVersion.from(context, U_ID));
    }

    private UserAppVersionAddTask(UserAppVersion userAppVersion)
    {
        super("AppServices/AddUserAppVersion");
        this.mUserAppVersion = userAppVersion;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = postData(mUserAppVersion.toJson());
        // A reply that is not true yields null rather than an exception.
        return AbsWebResponseResult.isTrue(data) ? TaskResult.SUCCEED : null;
    }

    public static class UserAppVersion extends BaseJsonParam
    {
        private int U_ID;
        private int UAV_DEVICE_TYPE;
        private int UAV_VERSION_TYPE;
        private int UAV_VERSION_CODE;
        private String UAV_VERSION_NAME;
        private String UAV_DEVICE_ID;
        private String UAV_SYSTEM_VERSION;
        private String UAV_SYSTEM_MODEL;

        @Override
        protected void toJson(JSONObject jsonObject)
        {
            try
            {
                jsonObject.put("U_ID", U_ID);
                jsonObject.put("UAV_DEVICE_TYPE", UAV_DEVICE_TYPE);
                jsonObject.put("UAV_VERSION_TYPE", UAV_VERSION_TYPE);
                jsonObject.put("UAV_VERSION_CODE", UAV_VERSION_CODE);
                jsonObject.put("UAV_VERSION_NAME", UAV_VERSION_NAME);
                jsonObject.put("UAV_DEVICE_ID", UAV_DEVICE_ID);
                jsonObject.put("UAV_SYSTEM_VERSION", UAV_SYSTEM_VERSION);
                jsonObject.put("UAV_SYSTEM_MODEL", UAV_SYSTEM_MODEL);
            } catch (JSONException e)
            {
                // A JSONException is printed and swallowed, so the body is sent with whatever keys
                // were written before it.
                e.printStackTrace();
            }
        }

        private void setVersionData(Context context)
        {
            // Device type is 3 when PhoneHelper.isHebuSystem is set or
            // RearviewDeviceManager.isRearview returns true, and 1 otherwise; a device matching
            // neither check reports 1.
            if (PhoneHelper.isHebuSystem) {
                this.UAV_DEVICE_TYPE = 3;
            } else {
                if (RearviewDeviceManager.isRearview(context)) {
                    this.UAV_DEVICE_TYPE = 3;
                } else {
                    this.UAV_DEVICE_TYPE = 1;
                }
            }

            // Version type is 2 when TaskConfig.isTestVersion is set and 1 otherwise; since that
            // flag is fixed to false, 1 is sent.
            this.UAV_VERSION_TYPE = TaskConfig.isTestVersion ? 2 : 1;
            this.UAV_VERSION_CODE = AppTool.getVersionCode(context);
            this.UAV_VERSION_NAME = AppTool.getVersionName(context);
            this.UAV_DEVICE_ID = SystemTool.getDeviceId(context);
            this.UAV_SYSTEM_VERSION = SystemTool.getSystemVersion();
            this.UAV_SYSTEM_MODEL = SystemTool.getDeviceModel();
        }

        private void setUserData(int U_ID)
        {
            this.U_ID = U_ID;
        }

        public static UserAppVersion from(Context context, int U_ID)
        {
            // The two setters write separate fields, so calling them in either order gives the
            // same body.
            UserAppVersion userAppVersion = new UserAppVersion();
            userAppVersion.setVersionData(context);
            userAppVersion.setUserData(U_ID);
            return userAppVersion;
        }
    }
}
