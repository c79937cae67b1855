/*
 * Syncs a user's address statistics from the node service into the analysis database. The request
 * carries U_ID and, when stats are already stored, the time of the last stored stat. The reply
 * array is parsed into USER_ADDRESS_STAT objects, written to the database and published.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.module.analyze.model.USER_ADDRESS_STAT;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddressStatLoadTask extends BaseNodeJsTask
{
    private int U_ID;

    public UserAddressStatLoadTask(int U_ID)
    {
        super("AnalyzeServices/GetUserAddressStatList");
        this.U_ID = U_ID;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        // The class-wide lock serializes every instance, so two loads cannot interleave their
        // read, delete and insert.
        synchronized (UserAddressStatLoadTask.class)
        {
            JSONObject json = new JSONObject();
            json.put("U_ID", U_ID);
            Date last_stat_date = AnalyzeDatabaseAgent.getLastStatUpdateTime(U_ID);
            if (last_stat_date != null)
            {
                // Uses the year-month-day hour:minute:second pattern.
                json.put("UAS_TIME", TimeUtils.date2String(last_stat_date, "yyyy-MM-dd HH:mm:ss"));
            }

            String data = postData(json.toString());
            // A null reply ends the task with null and stores nothing.
            if (data == null) return null;

            JSONArray jsonArray = new JSONArray(data);
            List<USER_ADDRESS_STAT> stat_list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                stat_list.add((USER_ADDRESS_STAT) new USER_ADDRESS_STAT().parseJson(jsonArray.getJSONObject(i)));
            }
            // A first load (no stored date) inserts without deleting. An incremental load that
            // returns rows replaces all of the user's stats, so three returned rows become the
            // whole stored set. An incremental load that returns no rows keeps the existing ones.
            if (last_stat_date != null && !stat_list.isEmpty())
            {
                AnalyzeDatabaseAgent.deleteAllStat(U_ID);
            }
            AnalyzeDatabaseAgent.addAddressStatList(stat_list);

            setParseResult(stat_list);

            LogHelper.d(UserAddressStatLoadTask.class.getSimpleName(), "succeed size= " + stat_list.size());

            return TaskResult.SUCCEED;
        }
    }
}
