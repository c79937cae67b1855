/*
 * Compares the server's brand command library version for a vehicle with the locally saved one. On
 * a new version it reloads both the data-command and clear-command lists before saving the
 * version. A "no record" web error drops the local version and still counts as success. The flag
 * read through isLoadBrandCommand() tells callers whether a reload or removal happened.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.sqlite.common.VehicleBrandCommandVersionOperation;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;
import com.prirevan.gooddriver.tool.LogHelper;

import org.json.JSONObject;

public class BrandDataCommandVersionLoadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;
    /**
     * Set true on the no-record path and on the new-version path. It stays false when the version
     * is unchanged or not new.
     */
    private boolean isLoadBrandCommand = false;

    public BrandDataCommandVersionLoadTask(USER_VEHICLE vehicle)
    {
        super("OBDServices/GetBrandCommandVersion");

        this.mVehicle = vehicle;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // 参数
        JSONObject postData = new JSONObject();
        postData.put("U_ID", mVehicle.getU_ID());
        postData.put("UV_ID", mVehicle.getUV_ID());
        postData.put("DVN_ID", mVehicle.getDVN_ID());

        BRAND_DATA_COMMAND.BrandCommandVersion bean = null;
        try
        {
            String result = postData(postData.toString());
            // A null reply returns null before any local version state is touched.
            if (result == null) return null;

            bean = (BRAND_DATA_COMMAND.BrandCommandVersion) new BRAND_DATA_COMMAND.BrandCommandVersion().parseJson(result);
        } catch (WebResponseException e)
        {
            // 没有记录时，移除本地指令库版本
            if (!e.getError().isNoRecord()) throw e;
            // Only the no-record error is absorbed here. Any other WebResponseException is
            // rethrown to the caller.
            isLoadBrandCommand = true;
            VehicleBrandCommandVersionOperation.removeCommandVersion(mVehicle.getUV_ID());
            return TaskResult.SUCCEED;
        }

        if (bean != null)
        {
            // The ids are filled from the vehicle so the saved record is keyed to it before the
            // comparison.
            bean.setU_ID(mVehicle.getU_ID());
            bean.setUV_ID(mVehicle.getUV_ID());
            // 获取本地指令库版本
            BRAND_DATA_COMMAND.BrandCommandVersion oldBean = VehicleBrandCommandVersionOperation.getCommandVersion(mVehicle.getUV_ID());
            // Both load tasks run through doWebTask from inside this method, ahead of
            // updateCommandVersion below.
            if (bean.isNewVersion(oldBean))
            {
                // 品牌数据指令
                new BrandDataCommandLoadTask(mVehicle).doWebTask();
                // 品牌故障指令
                new BrandDataCommandClearLoadTask(mVehicle).doWebTask();
                isLoadBrandCommand = true;
                LogHelper.write("最新指令库版本：" + bean.getBCV_VERSION_NAME());
            } else if (bean.isSameVersion(oldBean))
            {
                // For an unchanged version, fields are carried over from the stored record via
                // fromOld.
                bean.fromOld(oldBean);
            }
            // 保存版本
            VehicleBrandCommandVersionOperation.updateCommandVersion(bean);

            setParseResult(bean);
            return TaskResult.SUCCEED;
        }
        return null;
    }

    boolean isLoadBrandCommand()
    {
        return isLoadBrandCommand;
    }
}
