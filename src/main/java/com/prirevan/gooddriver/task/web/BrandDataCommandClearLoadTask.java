/*
 * Fetches the vehicle's brand fault-clearing commands from the server and replaces that vehicle's
 * locally stored clear-command list with them. The background step posts the user, vehicle and DVN
 * ids and parses the JSON array reply into beans. Each nested dictionary command gets type -20.
 * The old rows are then deleted and the new ones added, and the list becomes the parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandDataCommandClearLoadTask extends BaseNodeJsTask
{
    private USER_VEHICLE mVehicle = null;

    public BrandDataCommandClearLoadTask(USER_VEHICLE vehicle)
    {
        super("OBDServices/GetBrandDataCommandListOfClear");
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

        String result = postData(postData.toString());
        if (result != null)
        {
            JSONArray json = new JSONArray(result);
            List<BRAND_DATA_COMMAND> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++)
            {
                BRAND_DATA_COMMAND bean = (BRAND_DATA_COMMAND) new BRAND_DATA_COMMAND().parseJson(json.getJSONObject(i));
                // Only beans that carry a nested dictionary command get type -20. Beans without
                // one are stored unchanged, so none is dropped.
                if (bean.getDICT_DATA_COMMAND() != null)
                    bean.getDICT_DATA_COMMAND().setDDC_TYPE(-20);
                list.add(bean);
            }
            // Deleting before adding leaves the table holding exactly this reply. An empty array
            // therefore leaves the vehicle with no clear commands.
            VehicleCommandDatabaseAgent.deleteClearCommandList(mVehicle);
            VehicleCommandDatabaseAgent.addClearCommandList(list, mVehicle);

            LogHelper.write("同步（" + mVehicle.getBrandSeries() + "）品牌故障指令成功" + list.size());

            setParseResult(list);

            return TaskResult.SUCCEED;
        }
        // A null reply returns null rather than SUCCEED and leaves the stored list untouched.
        return null;
    }
}
