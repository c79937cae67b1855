/*
 * Builds an error-log record from a user's vehicle, the app and system versions and an error code
 * and message, and posts it as JSON to "AppServices/AddAppErrorLog". Both public constructors go
 * through AppErrorLog.from, which fills in the vehicle data first and returns null if the user id,
 * vehicle id or device code is missing. Only after that check does it fill in the version and
 * error data. The background step checks the record again and posts it. It reports SUCCEED only
 * when AbsWebResponseResult.isTrue accepts the response, and returns null in every other case.
 */
package com.prirevan.gooddriver.task.web;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwareUpdateHistory;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.SystemTool;

import org.json.JSONException;
import org.json.JSONObject;

public class AppErrorLogAddTask extends BaseNodeJsTask
{
    public static final int ERROR_CODE_RECONNECT = 4001; // OBD重连
    public static final int ERROR_CODE_BAD_DATA_ZERO = 4002;
    public static final int ERROR_CODE_ABNORMAL_OUT = 5001;

    public static final int ERROR_CODE_TIRE_DATA_NO_CHANGED = 6004; // 数据无变化
    public static final int ERROR_CODE_TIRE_LOW_BATTERY = 6005; // 电量低

    /**
     * Request body whose fields toJson writes out under keys of the same names.
     */
    private static class AppErrorLog extends BaseJsonParam
    {
        private int U_ID;
        private int UV_ID;
        private String D_MARK_CODE;
        private String D_ATI_VERSION;
        /**
         * Stays 0 unless the vehicle's firmware update history has a linked version config.
         */
        private int FVC_ID;
        private int AEL_DEVICE_TYPE;
        private int AEL_VERSION_TYPE;
        private int AEL_VERSION_CODE;
        private String AEL_VERSION_NAME;
        private String AEL_SYSTEM_VERSION;
        private String AEL_SYSTEM_MODEL;
        private String AEL_ERROR_CODE;
        private String AEL_ERROR_MESSAGE;

        /**
         * Writes each field under its own name. If a put throws JSONException, the trace is
         * printed and the exception is swallowed, so the object keeps whatever keys were written
         * before the failure.
         */
        @Override
        protected void toJson(JSONObject jsonObject)
        {
            try
            {
                jsonObject.put("U_ID", U_ID);
                jsonObject.put("UV_ID", UV_ID);
                jsonObject.put("D_MARK_CODE", D_MARK_CODE);
                jsonObject.put("D_ATI_VERSION", D_ATI_VERSION);
                // A zero FVC_ID leaves the key out of the JSON instead of sending 0.
                if (FVC_ID > 0)
                    jsonObject.put("FVC_ID", FVC_ID);
                jsonObject.put("AEL_DEVICE_TYPE", AEL_DEVICE_TYPE);
                jsonObject.put("AEL_VERSION_TYPE", AEL_VERSION_TYPE);
                jsonObject.put("AEL_VERSION_CODE", AEL_VERSION_CODE);
                jsonObject.put("AEL_VERSION_NAME", AEL_VERSION_NAME);
                jsonObject.put("AEL_SYSTEM_VERSION", AEL_SYSTEM_VERSION);
                jsonObject.put("AEL_SYSTEM_MODEL", AEL_SYSTEM_MODEL);
                jsonObject.put("AEL_ERROR_CODE", AEL_ERROR_CODE);
                jsonObject.put("AEL_ERROR_MESSAGE", AEL_ERROR_MESSAGE);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * An absent vehicle or device makes setVehicleData return early, leaving U_ID and UV_ID at
         * 0 and D_MARK_CODE null, so such a record fails this check.
         */
        private boolean checkData()
        {
            return U_ID > 0 && UV_ID > 0 && (D_MARK_CODE != null);
        }

        private void setVehicleData(USER_VEHICLE uv)
        {
            if ((uv == null) || (uv.getDEVICE() == null))
                return;
            U_ID = uv.getU_ID();
            UV_ID = uv.getUV_ID();
            D_MARK_CODE = uv.getDEVICE().getD_MARK_CODE();
            D_ATI_VERSION = uv.getDEVICE().getD_ATI_VERSION();
            // Gets the FVC_ID through a chain of lookups: firmware config for this UV_ID, then its
            // update history, then that history's linked config. A null at any step leaves FVC_ID
            // at 0.
            FirmwareVersionConfig versionConfig = VehicleFirmwareOperation.getFirmwareVersionConfig(uv.getUV_ID());
            if (versionConfig != null)
            {
                UserFirmwareUpdateHistory firmwareUpdateHistory = versionConfig.getUserFirmwareUpdateHistory();
                if (firmwareUpdateHistory != null)
                {
                    FirmwareVersionConfig link = firmwareUpdateHistory.getLinkVersionConfig();
                    if (link != null)
                        FVC_ID = link.getFVC_ID();
                }
            }
        }

        private void setVersionData(Context context)
        {
            // Checked in order: the isHebuSystem flag wins over the rearview check, and 1 is used
            // when neither applies.
            if (PhoneHelper.isHebuSystem)
                AEL_DEVICE_TYPE = 3;
            else if (RearviewDeviceManager.isRearview(context))
                AEL_DEVICE_TYPE = -3;
            else
                AEL_DEVICE_TYPE = 1;
            // 2 for a test build and 1 otherwise, the same rule AppVersionCheckTask uses for its
            // URL.
            AEL_VERSION_TYPE = TaskConfig.isTestVersion ? 2 : 1;
            AEL_VERSION_CODE = AppTool.getVersionCode(context);
            AEL_VERSION_NAME = AppTool.getVersionName(context);
            AEL_SYSTEM_VERSION = SystemTool.getSystemVersion();
            AEL_SYSTEM_MODEL = SystemTool.getDeviceModel();
        }

        private void setErrorData(String errorCode, String errorMessage)
        {
            AEL_ERROR_CODE = errorCode;
            AEL_ERROR_MESSAGE = errorMessage;
        }

        /**
         * Vehicle data is set first so an incomplete record is rejected before the context-based
         * version lookups run. On rejection it returns null, which the private constructor stores
         * as is.
         */
        public static AppErrorLog from(Context context, USER_VEHICLE uv, String errorCode, String errorMessage)
        {
            AppErrorLog appErrorLog = new AppErrorLog();
            appErrorLog.setVehicleData(uv);
            if (!appErrorLog.checkData())
                return null;
            appErrorLog.setVersionData(context);
            appErrorLog.setErrorData(errorCode, errorMessage);
            return appErrorLog;
        }
    }

    private AppErrorLog mAppErrorLog;

    private AppErrorLogAddTask(AppErrorLog appErrorLog)
    {
        super("AppServices/AddAppErrorLog");
        mAppErrorLog = appErrorLog;
    }

    public AppErrorLogAddTask(Context context, USER_VEHICLE uv, int errorCode, String errorMessage)
    {
        // The int code is sent as text, for example 4001 becomes "4001".
        this(AppErrorLog.from(context, uv, String.valueOf(errorCode), errorMessage));
    }

    public AppErrorLogAddTask(Context context, USER_VEHICLE uv, ConnectError connectError)
    {
        // Lets a ConnectError feed the int-code constructor through its static code and message
        // accessors.
        this(context, uv, ConnectError.getErrorCode(connectError), ConnectError.getMessage(connectError));
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // A null log means from rejected the vehicle data, so no request is sent.
        if ((mAppErrorLog == null) || !mAppErrorLog.checkData())
            return null;
        return AbsWebResponseResult.isTrue(postData(mAppErrorLog.toJson())) ? TaskResult.SUCCEED : null;
    }
}
