/*
 * Holds the command dictionary as a list of DICT_DATA_COMMAND, read from and written to the JSON
 * array "DICT_DATA_COMMANDs" through the BaseJson hooks.
 */
package com.prirevan.gooddriver.obd.can;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令库：服务器下发的数据命令字典列表
 */
public class DictCommandTables extends BaseJson {

    private List<DICT_DATA_COMMAND> DICT_DATA_COMMANDs = new ArrayList<>();

    @Override
    protected void fromJson(JSONObject json) {
        // The list is replaced rather than appended to; a missing array leaves it empty and
        // non-object elements are skipped.
        DICT_DATA_COMMANDs = new ArrayList<>();
        JSONArray array = json.optJSONArray("DICT_DATA_COMMANDs");
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject one = array.optJSONObject(i);
            if (one != null) DICT_DATA_COMMANDs.add((DICT_DATA_COMMAND) new DICT_DATA_COMMAND().parseJson(one));
        }
    }

    @Override
    protected void toJson(JSONObject json) {
        // If any entry fails, the error is printed and the key is left out entirely rather than
        // written as a partial array.
        try {
            JSONArray array = new JSONArray();
            for (DICT_DATA_COMMAND command : DICT_DATA_COMMANDs) array.put(command.toJsonObject());
            json.put("DICT_DATA_COMMANDs", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DICT_DATA_COMMAND> getDICT_DATA_COMMANDs() {
        return DICT_DATA_COMMANDs;
    }
}
