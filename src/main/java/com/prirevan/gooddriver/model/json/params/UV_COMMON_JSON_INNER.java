/*
 * Holds connection and reading options: a speed-divisor mode, several numeric limits, boolean
 * switches, a FLAGs bit set and an optional list of supported command codes. newInstance always
 * yields an object and falls back to defaults when the input or the parse result is null. toJson
 * writes only values that differ from their defaults. getConfigCommandList turns the string codes
 * into OBD_MODE1 commands.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UV_COMMON_JSON_INNER extends BaseJson {
    /**
     * Values for UV_VSS_DIVISOR; of these, only UV_VSS_DIVISOR_NO_WITH_ONE is tested here, in
     * isNoWithOne.
     */
    public static final int UV_VSS_DIVISOR_NONE = 0;
    public static final int UV_VSS_DIVISOR_DEFAULT = 1;
    public static final int UV_VSS_DIVISOR_DOUBLE = 2;
    public static final int UV_VSS_DIVISOR_NO_WITH_ONE = -1;
    public static final int UV_VSS_DIVISOR_GPS = -2;
    public static final int UV_VSS_DIVISOR_STOP_NO_ZERO = -3;  //停车时车速不为0
    private int UV_VSS_DIVISOR = 1;//默认速度都需要 除以1
    private int UV_MAX_NODATA_COUNT = 3;
    private int UV_SUPPORT_MODE = 0;
    private int UV_ATST = 19;
    private boolean UV_READ_DTC = true;
    private boolean UV_NOREAD_FAULT = false;    // 是否不读取故障码

    private boolean UV_CHECK_WITH_ONE = false;
    private boolean UV_NO_SAFE_KEY = false;

    /**
     * Bit set built from the FLAG_ constants below; e.g. 18 = 2 | 16 sets FLAG_NO_READ_ATKM and
     * FLAG_NO_WITH_ONE.
     */
    private int FLAGs = 0;
    public static final int FLAG_ALLOW_ATRV_LOW = 1;
    public static final int FLAG_NO_READ_ATKM = 1 << 1;//不读取ATKM
    public static final int FLAG_NO_RESTART_BLUETOOTH = 1 << 2;//不重启蓝牙
    public static final int FLAG_PRINT_LOG = 1 << 3;//是否打印日志
    public static final int FLAG_NO_WITH_ONE = 1 << 4;

    /**
     * Null unless the JSON carries the array; each entry holds a four-digit hexadecimal code,
     * optionally followed by a fifth character.
     */
    private List<String> UV_SUPPORT_COMMANDs = null;

    public static UV_COMMON_JSON_INNER newInstance(String json) {
        UV_COMMON_JSON_INNER uvj = (json == null ? null : (UV_COMMON_JSON_INNER) new UV_COMMON_JSON_INNER().parseJson(json));
        if (uvj == null) {
            uvj = new UV_COMMON_JSON_INNER();
        }
        return uvj;
    }

    private boolean _containFlags(int flags) {
        // True only if every requested bit is set, so when several bits are passed, one missing
        // bit gives false.
        return (FLAGs & flags) == flags;
    }

    public int getUV_MAX_NODATA_COUNT() {
        return UV_MAX_NODATA_COUNT;
    }

    public int getUV_VSS_DIVISOR() {
        return UV_VSS_DIVISOR;
    }

    public int getUV_SUPPORT_MODE() {
        return UV_SUPPORT_MODE;
    }

    public int getUV_ATST() {
        return UV_ATST;
    }

    public boolean isUV_CHECK_WITH_ONE() {
        return UV_CHECK_WITH_ONE;
    }

    public List<String> getUV_SUPPORT_COMMANDs() {
        return UV_SUPPORT_COMMANDs;
    }

    public boolean isRead03() {
        return UV_READ_DTC;
    }

    public boolean isNoReadFault() {
        return UV_NOREAD_FAULT;
    }

    public boolean checkSafeKey() {
        // Inverted: the stored field turns the check off, so its default of false leaves the check
        // on.
        return !UV_NO_SAFE_KEY;
    }

    public boolean readATKM() {
        // With FLAGs 18 this returns false; with 0 it returns true.
        return !_containFlags(FLAG_NO_READ_ATKM);
    }

    public boolean isNoWithOne() {
        // Either the flag bit or a divisor of -1 makes this true.
        return _containFlags(UV_COMMON_JSON_INNER.FLAG_NO_WITH_ONE) || getUV_VSS_DIVISOR() == UV_VSS_DIVISOR_NO_WITH_ONE;
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        this.UV_VSS_DIVISOR = getInt(jsonObject, "UV_VSS_DIVISOR", UV_VSS_DIVISOR);
        this.UV_MAX_NODATA_COUNT = getInt(jsonObject, "UV_MAX_NODATA_COUNT", UV_MAX_NODATA_COUNT);

        this.UV_SUPPORT_MODE = getInt(jsonObject, "UV_SUPPORT_MODE", UV_SUPPORT_MODE);

        this.UV_ATST = getInt(jsonObject, "UV_ATST", UV_ATST);

        this.UV_READ_DTC = getBoolean(jsonObject, "UV_READ_DTC", UV_READ_DTC);

        this.UV_NOREAD_FAULT = getBoolean(jsonObject, "UV_NOREAD_FAULT", UV_NOREAD_FAULT);

        this.UV_CHECK_WITH_ONE = getBoolean(jsonObject, "UV_CHECK_WITH_ONE", UV_CHECK_WITH_ONE);

        this.UV_NO_SAFE_KEY = getBoolean(jsonObject, "UV_NO_SAFE_KEY", UV_NO_SAFE_KEY);

        this.FLAGs = getInt(jsonObject, "FLAGs", FLAGs);

        setFlags(FLAGs);

        // An absent or malformed array leaves UV_SUPPORT_COMMANDs unchanged, because the list is
        // assigned only after every entry has been read.
        try {
            JSONArray supportCommands = jsonObject.getJSONArray("UV_SUPPORT_COMMANDs");
            if (supportCommands != null) {
                List<String> supportCommandList = new ArrayList<>();
                for (int i = 0; i < supportCommands.length(); i++) {
                    supportCommandList.add(supportCommands.getString(i));
                }
                this.UV_SUPPORT_COMMANDs = supportCommandList;
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            // Each key is written only when it differs from its field's default, so an object left
            // at defaults serialises to an empty JSON object.
            if (UV_VSS_DIVISOR != 1) {
                jsonObject.put("UV_VSS_DIVISOR", UV_VSS_DIVISOR);
            }
            if (UV_MAX_NODATA_COUNT != 3) {
                jsonObject.put("UV_MAX_NODATA_COUNT", UV_MAX_NODATA_COUNT);
            }
            if (UV_SUPPORT_MODE != 0) {
                jsonObject.put("UV_SUPPORT_MODE", UV_SUPPORT_MODE);
            }

            if (UV_ATST != 19) {
                jsonObject.put("UV_ATST", UV_ATST);
            }

            if (!UV_READ_DTC) {
                jsonObject.put("UV_READ_DTC", false);
            }

            if (UV_NOREAD_FAULT) {
                jsonObject.put("UV_NOREAD_FAULT", true);
            }

            if (UV_CHECK_WITH_ONE) {
                jsonObject.put("UV_CHECK_WITH_ONE", true);
            }

            if (UV_NO_SAFE_KEY) {
                jsonObject.put("UV_NO_SAFE_KEY", true);
            }

            if (FLAGs != 0) {
                jsonObject.put("FLAGs", FLAGs);
            }

            if (UV_SUPPORT_COMMANDs != null) {
                JSONArray supportCommands = new JSONArray();
                for (String fid : UV_SUPPORT_COMMANDs) {
                    supportCommands.put(fid);
                }
                jsonObject.put("UV_SUPPORT_COMMANDs", supportCommands);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null for an absent or empty list and also when any entry fails, which discards
     * entries already converted. E.g. "010C1": hex 010C = 268 selects the command and length 5
     * turns withOne on, while "010C" turns it off. An entry shorter than four characters throws
     * inside substring, so the method returns null.
     */
    public List<OBD_MODE1> getConfigCommandList() {
        List<String> configList = getUV_SUPPORT_COMMANDs();
        if (configList == null || configList.isEmpty()) {
            return null;
        }
        List<OBD_MODE1> mode1List = new ArrayList<>();
        OBD_MODE1 command;
        try {
            for (String cValue : configList) {
                // 前4位为十六进制命令号，长度为5时表示带01
                command = OBD_MODE1.getCommand(Integer.parseInt(cValue.substring(0, 4), 16));
                command.setWithOne(cValue.length() == 5);
                mode1List.add(command);
            }
            return mode1List;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
