/*
 * Posts a vehicle and page size as JSON, converts the returned voltage history into local
 * VehicleVoltage rows and stores them. The task result is then read back from the database rather
 * than taken from the response: the rows for UV_ID, asking for PageSize of them, sorted oldest
 * first.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VoltageDatabaseAgent;
import com.prirevan.gooddriver.task.model.BATTERY_VOLTAGE_HISTORY;
import com.prirevan.gooddriver.task.model.BaseJsonParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取车辆电压历史
 */

public class VehicleVoltageHistoryLoadTask extends BaseNodeJsTask {

    public static class VehicleVoltageParam extends BaseJsonParam {

        /**
         * Sent as PageSize unless setPageSize replaces it.
         */
        public static final int PAGE_SIZE_DEFAULT = 7;

        private int U_ID = 0;

        private int UV_ID = 0;

        private int PageSize = PAGE_SIZE_DEFAULT;

        public VehicleVoltageParam setU_ID(int u_id) {
            U_ID = u_id;
            return this;
        }

        public int getUV_ID() {
            return UV_ID;
        }

        public VehicleVoltageParam setUV_ID(int uv_id) {
            UV_ID = uv_id;
            return this;
        }

        public int getPageSize() {
            return PageSize;
        }

        public VehicleVoltageParam setPageSize(int pageSize) {
            PageSize = pageSize;
            return this;
        }

        /**
         * Writes the three fields under keys matching their names; if a JSONException is thrown it
         * is caught and the remaining puts are skipped.
         */
        @Override
        protected void toJson(JSONObject jsonObject) {
            try {
                jsonObject.put("U_ID", U_ID);
                jsonObject.put("UV_ID", UV_ID);
                jsonObject.put("PageSize", PageSize);
            } catch (JSONException e) {
            }
        }

    }

    private VehicleVoltageParam mVehicleVoltageParam;

    public VehicleVoltageHistoryLoadTask(VehicleVoltageParam param) {
        super("VehicleServices/GetBatteryVoltageHistorys");
        mVehicleVoltageParam = param;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception {
        // A null list means the response could not be parsed, and the task returns null without
        // touching the database.
        List<BATTERY_VOLTAGE_HISTORY> list = BaseJson.parseList(postData(mVehicleVoltageParam.toJson()), BATTERY_VOLTAGE_HISTORY.class);
        if (list != null) {
            List<VehicleVoltage> vehicleVoltages = new ArrayList<>();
            for (BATTERY_VOLTAGE_HISTORY item : list) {
                vehicleVoltages.add(VehicleVoltage.getVehicleVoltage(item));
            }

            VoltageDatabaseAgent.insertVoltageList(vehicleVoltages);
            // Read after the insert so the result can hold both the rows just stored and older
            // ones already in the database, asking for getPageSize() rows.
            List<VehicleVoltage> dbVoltages = VoltageDatabaseAgent.getVoltages(mVehicleVoltageParam.getUV_ID(), mVehicleVoltageParam.getPageSize());

            if (dbVoltages != null) {
                // If the database read returns null, the converted server list is kept as the
                // result instead.
                VehicleVoltage.sortByTimeAsc(dbVoltages);
                vehicleVoltages.clear();
                vehicleVoltages.addAll(dbVoltages);
            }

            setParseResult(vehicleVoltages);
            return TaskResult.SUCCEED;
        }
        return null;
    }

}
