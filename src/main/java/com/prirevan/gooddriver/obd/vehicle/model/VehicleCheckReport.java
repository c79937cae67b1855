/*
 * Holds one vehicle check report and converts it to and from JSON through the BaseJson
 * fromJson/toJson hooks, with one JSON key per field under the same name. Its three lists use
 * nested BaseJson types: UVCR_DTC groups trouble codes by system, UVCR_OBD_DATA holds one OBD
 * reading, and UVCR_CAN_DATA holds one numeric CAN reading. Each nested type has a static toList
 * that builds its list from live data: OBD codes and CAN entries for the first, a LocalRouteObd
 * for the second, and CAN entries for the third. A report can therefore be filled from a trip and
 * then serialised.
 */
package com.prirevan.gooddriver.obd.vehicle.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 车辆检测报告：故障码（按系统）、OBD 数据和 CAN 数据
 */
public class VehicleCheckReport extends BaseJson {

    /**
     * 发动机系统（OBD 故障码所在的系统）
     */
    public static final int SYSTEM_ENGINE = 0;

    /**
     * 报告中记录的 OBD 数据
     */
    private static final int[] OBD_TYPE_LIST = {0x104, 0x105, 0x106, 0x107, 0x10B, 0x10C, 0x10D, 0x10F,
            0x110, 0x111, 0x11F, 0x12F, 0x133, 0x142, 0x146};

    /**
     * Plain values read from and written to the JSON key of the same name. The ints default to 0
     * when the key is missing.
     */
    private int LUVCR_ID;
    private int UVCR_ID;
    private int U_ID;
    private int UV_ID;
    private Date UVCR_TIME;
    private int UVCR_TYPE;
    private Date R_START_TIME;
    private List<UVCR_DTC> DTCList;
    private List<UVCR_OBD_DATA> dataListOfOBD;
    private List<UVCR_CAN_DATA> dataListOfCAN;

    /**
     * Returns a copy of the table, so callers cannot change the types the report records.
     */
    public static int[] getObdTypeList() {
        return OBD_TYPE_LIST.clone();
    }

    /**
     * 系统号对应的命令级别（见 CONFIG_DATA_COMMAND.getSystemLevelMode：级别的百位为系统号加1）
     */
    public static int system2Level(int system) {
        // Worked example: the engine system 0 gives level 100, and system 3 gives level 400.
        return (system + 1) * 100;
    }

    /**
     * 所有系统的故障码总数
     */
    public int getTroubleCodeCount() {
        // Counts codes across all systems and skips a system whose code list is null. Two systems
        // holding 3 and 2 codes give 5, and a null or empty DTCList gives 0.
        int count = 0;
        if (DTCList != null) {
            for (UVCR_DTC dtc : DTCList) {
                if (dtc.getCodeList() != null) count += dtc.getCodeList().size();
            }
        }
        return count;
    }

    @Override
    protected void fromJson(JSONObject json) {
        LUVCR_ID = getInt(json, "LUVCR_ID", 0);
        UVCR_ID = getInt(json, "UVCR_ID", 0);
        U_ID = getInt(json, "U_ID", 0);
        UV_ID = getInt(json, "UV_ID", 0);
        UVCR_TIME = getTime(json, "UVCR_TIME");
        UVCR_TYPE = getInt(json, "UVCR_TYPE", 0);
        R_START_TIME = getTime(json, "R_START_TIME");
        // The three lists parse in this order. If one throws, the lists after it keep their
        // previous values, which are null for a new report.
        try {
            DTCList = parseList(json.optJSONArray("DTCList"), UVCR_DTC.class);
            dataListOfOBD = parseList(json.optJSONArray("dataListOfOBD"), UVCR_OBD_DATA.class);
            dataListOfCAN = parseList(json.optJSONArray("dataListOfCAN"), UVCR_CAN_DATA.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toJson(JSONObject json) {
        try {
            json.put("LUVCR_ID", LUVCR_ID);
            json.put("UVCR_ID", UVCR_ID);
            json.put("U_ID", U_ID);
            json.put("UV_ID", UV_ID);
            putTime(json, "UVCR_TIME", UVCR_TIME);
            json.put("UVCR_TYPE", UVCR_TYPE);
            putTime(json, "R_START_TIME", R_START_TIME);
            // Null lists are left out of the JSON rather than written as empty arrays.
            if (DTCList != null) json.put("DTCList", toJsonArray(DTCList));
            if (dataListOfOBD != null) json.put("dataListOfOBD", toJsonArray(dataListOfOBD));
            if (dataListOfCAN != null) json.put("dataListOfCAN", toJsonArray(dataListOfCAN));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getLUVCR_ID() {
        return LUVCR_ID;
    }

    public void setLUVCR_ID(int LUVCR_ID) {
        this.LUVCR_ID = LUVCR_ID;
    }

    public int getUVCR_ID() {
        return UVCR_ID;
    }

    public void setUVCR_ID(int UVCR_ID) {
        this.UVCR_ID = UVCR_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public Date getUVCR_TIME() {
        return UVCR_TIME;
    }

    public void setUVCR_TIME(Date UVCR_TIME) {
        this.UVCR_TIME = UVCR_TIME;
    }

    public int getUVCR_TYPE() {
        return UVCR_TYPE;
    }

    public void setUVCR_TYPE(int UVCR_TYPE) {
        this.UVCR_TYPE = UVCR_TYPE;
    }

    public Date getR_START_TIME() {
        return R_START_TIME;
    }

    public void setR_START_TIME(Date r_START_TIME) {
        R_START_TIME = r_START_TIME;
    }

    public List<UVCR_DTC> getDTCList() {
        return DTCList;
    }

    public void setDTCList(List<UVCR_DTC> DTCList) {
        this.DTCList = DTCList;
    }

    public List<UVCR_OBD_DATA> getDataListOfOBD() {
        return dataListOfOBD;
    }

    public void setDataListOfOBD(List<UVCR_OBD_DATA> dataListOfOBD) {
        this.dataListOfOBD = dataListOfOBD;
    }

    public List<UVCR_CAN_DATA> getDataListOfCAN() {
        return dataListOfCAN;
    }

    public void setDataListOfCAN(List<UVCR_CAN_DATA> dataListOfCAN) {
        this.dataListOfCAN = dataListOfCAN;
    }

    /**
     * 一个系统的故障码
     */
    public static class UVCR_DTC extends BaseJson {
        private String name;
        private String code;
        private List<String> codeList;

        @Override
        protected void fromJson(JSONObject json) {
            name = getString(json, "name");
            code = getString(json, "code");
            JSONArray array = json.optJSONArray("codeList");
            // A missing codeList stays null rather than becoming an empty list.
            // getTroubleCodeCount and toJson both allow for that.
            codeList = array == null ? null : toList(array);
        }

        @Override
        protected void toJson(JSONObject json) {
            try {
                json.put("name", name);
                json.put("code", code);
                if (codeList != null) json.put("codeList", stringList2JsonArray(codeList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<String> getCodeList() {
            return codeList;
        }

        public void setCodeList(List<String> codeList) {
            this.codeList = codeList;
        }

        /**
         * OBD 故障码作为发动机系统，CAN 故障码按命令分系统；没有故障码的系统不列出
         */
        public static List<UVCR_DTC> toList(List<String> obdCodes, List<DATA_BUS_CAN> canList) {
            // Example: OBD codes [A, B] plus one supported CAN DTC entry holding one code give two
            // entries, with the engine entry first.
            List<UVCR_DTC> list = new ArrayList<>();
            if (obdCodes != null && !obdCodes.isEmpty()) {
                UVCR_DTC dtc = new UVCR_DTC();
                dtc.setName("发动机");
                // Copies the codes, so later changes to the caller's list do not change the
                // report. The engine entry has a name but no code.
                dtc.setCodeList(new ArrayList<>(obdCodes));
                list.add(dtc);
            }
            if (canList != null) {
                for (DATA_BUS_CAN can : canList) {
                    // Only supported DTC entries count here; numeric CAN entries go to
                    // UVCR_CAN_DATA.toList instead.
                    if (!(can instanceof DATA_BUS_CAN_DTC) || !can.isSupport()) continue;
                    List<String> codes = ((DATA_BUS_CAN_DTC) can).getTroubleCodes();
                    // A system with no codes is dropped, so the result lists only systems that
                    // have faults.
                    if (codes.isEmpty()) continue;
                    UVCR_DTC dtc = new UVCR_DTC();
                    dtc.setName(can.getDataName());
                    dtc.setCode(can.getDataCode());
                    dtc.setCodeList(new ArrayList<>(codes));
                    list.add(dtc);
                }
            }
            return list;
        }
    }

    /**
     * 一项 OBD 数据
     */
    public static class UVCR_OBD_DATA extends BaseJson {
        /**
         * One reading: the mode-1 type code, its display name and unit, and the value recorded for
         * the route.
         */
        private int type;
        private String name;
        private float value;
        private String unit;

        @Override
        protected void fromJson(JSONObject json) {
            type = getInt(json, "type", 0);
            name = getString(json, "name");
            // A missing value key reads as 0.
            value = getFloat(json, "value", 0);
            unit = getString(json, "unit");
        }

        @Override
        protected void toJson(JSONObject json) {
            try {
                json.put("type", type);
                json.put("name", name);
                // The float is widened to double so that the double overload of put is used.
                json.put("value", (double) value);
                json.put("unit", unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public float getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * 报告中各项支持的 OBD 数据
         */
        public static List<UVCR_OBD_DATA> toList(LocalRoute.LocalRouteObd obd) {
            List<UVCR_OBD_DATA> list = new ArrayList<>();
            // No OBD data gives an empty list rather than null.
            if (obd == null) return list;
            // Entries follow the order of OBD_TYPE_LIST, and only types the route marks as
            // supported appear, so the list holds at most 15 entries.
            for (int type : OBD_TYPE_LIST) {
                if (!obd.isCommandSupport(type)) continue;
                OBD_MODE1 command = OBD_MODE1.getCommand(type);
                UVCR_OBD_DATA data = new UVCR_OBD_DATA();
                data.type = type;
                // The name and unit come from the mode-1 command for the type; only the value
                // comes from the route.
                data.name = command.getName();
                data.unit = command.getUnit();
                data.value = obd.getValue(type);
                list.add(data);
            }
            return list;
        }
    }

    /**
     * 一项 CAN 数据
     */
    public static class UVCR_CAN_DATA extends BaseJson {
        /**
         * One numeric CAN reading, identified by its data code and name.
         */
        private String code;
        private String name;
        private float value;

        @Override
        protected void fromJson(JSONObject json) {
            code = getString(json, "code");
            name = getString(json, "name");
            value = getFloat(json, "value", 0);
        }

        @Override
        protected void toJson(JSONObject json) {
            try {
                json.put("code", code);
                json.put("name", name);
                // As in UVCR_OBD_DATA, the float value is written as a double.
                json.put("value", (double) value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public float getValue() {
            return value;
        }

        /**
         * 有数据的数值类 CAN 数据（故障码类除外）
         */
        public static List<UVCR_CAN_DATA> toList(List<DATA_BUS_CAN> canList) {
            List<UVCR_CAN_DATA> list = new ArrayList<>();
            // A null CAN list gives an empty result.
            if (canList == null) return list;
            for (DATA_BUS_CAN can : canList) {
                // Skips DTC entries and unsupported entries. Together with UVCR_DTC.toList, each
                // supported CAN entry therefore lands in at most one of the two lists.
                if (can instanceof DATA_BUS_CAN_DTC || !can.isSupport()) continue;
                UVCR_CAN_DATA data = new UVCR_CAN_DATA();
                data.code = can.getDataCode();
                data.name = can.getDataName();
                data.value = can.getValue();
                list.add(data);
            }
            return list;
        }
    }
}
