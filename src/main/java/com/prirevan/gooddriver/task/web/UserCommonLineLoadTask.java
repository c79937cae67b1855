/*
 * Downloads the user's common-route list, completes each route with its grid details, and stores
 * the result in the local analysis database. The request carries the user id and, when the
 * database holds a last-update time, that time as yyyy-MM-dd HH:mm:ss. Each parsed route is then
 * filled by a synchronous UserCommonLineGridLoadTask. Any non-success from those tasks ends the
 * run before the database is touched. The whole body holds a class-wide lock, so two instances
 * never sync at the same time.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;
import com.prirevan.gooddriver.sqlite.analyze.AnalyzeDatabaseAgent;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取常用路线列表（简要）的接口
 */
public class UserCommonLineLoadTask extends BaseNodeJsTask {

    private int U_ID;

    public UserCommonLineLoadTask(int u_id) {
        super("AnalyzeServices/GetUserCommonLineListSimple");
        U_ID = u_id;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // The lock is on the class object, not the instance, so parallel tasks for any user
        // serialize the read-time, delete and insert steps.
        synchronized (UserCommonLineLoadTask.class) {
            JSONObject json = new JSONObject();
            json.put("U_ID", U_ID);

            // 有时间信息就传
            Date lastUpdateTime = AnalyzeDatabaseAgent.getLastLineUpdateTime(U_ID);

            if (lastUpdateTime != null) {
                json.put("UCL_UPDATE_TIME", TimeUtils.date2String(lastUpdateTime, "yyyy-MM-dd HH:mm:ss"));
            }

            String data = postData(json.toString());

            // A null reply ends the task with null rather than SUCCEED and leaves the stored
            // routes untouched.
            if (data == null) return null;

            JSONArray jsonArray = new JSONArray(data);

            List<USER_COMMON_LINE_SIMPLE> lines = new ArrayList<>();  // 路线列表

            for (int i = 0; i < jsonArray.length(); i++) {
                USER_COMMON_LINE_SIMPLE line = (USER_COMMON_LINE_SIMPLE) new USER_COMMON_LINE_SIMPLE().parseJson(jsonArray.getJSONObject(i));
                lines.add(line);
            }

            // 获取一次，获得详细信息
            for (USER_COMMON_LINE_SIMPLE line : lines) {

                UserCommonLineGridLoadTask task = new UserCommonLineGridLoadTask(U_ID, line.getUCL_ID());
                TaskResult taskResult = task.doTaskSync();

                if (taskResult == TaskResult.SUCCEED) {
                    USER_COMMON_LINE_SIMPLE resultLine = (USER_COMMON_LINE_SIMPLE) task.getParseResult();

                    // A detail task that succeeds but yields no parsed line is treated as an error
                    // and thrown, not skipped.
                    if (resultLine != null) {
                        line.setGRIDs(resultLine.getGRIDs());
                    } else {
                        throw new RuntimeException("detail is null???");
                    }
                } else {
                    return taskResult;
                }

            }

            // 有新数据时先清空旧路线
            if (lastUpdateTime != null && !lines.isEmpty()) {
                // Old routes are cleared only when a stored time existed and the reply was
                // non-empty. On a first sync (no stored time) lines are only added, and an empty
                // reply keeps what is stored.
                AnalyzeDatabaseAgent.deleteAllLine(U_ID);
            }

            for (USER_COMMON_LINE_SIMPLE line : lines) {
                AnalyzeDatabaseAgent.addLine(line);
            }

            if (!lines.isEmpty()) {
                LogHelper.write("同步路线数据成功" + lines.size());
            }

            setParseResult(lines);
            LogHelper.d("UserCommonLineLoadTask", "succeed size= " + lines.size());
            return TaskResult.SUCCEED;
        }
    }

}
