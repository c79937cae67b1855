/*
 * Downloads the dictionary command tables for a user id, parses them into DictCommandTables, and
 * adds them to the local dictionary command database. It returns the tables as the parse result.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.obd.can.DictCommandTables;
import com.prirevan.gooddriver.sqlite.vehicle2.command.DictCommandDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;

import org.json.JSONObject;

public class DictCommandTableLoadTask2 extends BaseNodeJsTask
{
    private int U_ID = 0;

    public DictCommandTableLoadTask2(int u_ID)
    {
        super("OBDServices/GetDictCommandCodeList");
        this.U_ID = u_ID;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // 参数
        JSONObject postData = new JSONObject();
        postData.put("U_ID", U_ID);

        String result = postData(postData.toString());
        if (result != null)
        {
            DictCommandTables bean = new DictCommandTables();
            // The value returned by parseJson replaces the new instance and is null-checked before
            // anything is stored.
            bean = (DictCommandTables) bean.parseJson(result);
            if (bean != null)
            {
                LogHelper.write("同步指令库成功");

                DictCommandDatabaseAgent.addDictCommandList(bean);
                setParseResult(bean);
                return TaskResult.SUCCEED;
            }
        }

        // A null reply or a null parse result returns null, and nothing is written.
        return null;
    }
}
