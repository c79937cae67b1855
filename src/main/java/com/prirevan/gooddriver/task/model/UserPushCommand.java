/*
 * Models a command pushed for a user's vehicle, maps it to and from JSON, and keeps the latest
 * command per type and vehicle in the temporary config store. setLastPushCommand stamps the save
 * time and stores the command. For a Wi-Fi AP command it also stores the parsed hotspot details
 * under the vehicle id, and getLastPushCommand and getLastWiFiApInfo read these entries back.
 * getLastDoingCommand builds on the stored command to find one still in INIT that was saved within
 * the server handling window. WiFiApInfo is the hotspot payload carried in the command's extra
 * text.
 */
package com.prirevan.gooddriver.task.model;

import android.content.Context;

import com.prirevan.gooddriver.config.ConfigAgent;
import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户推送命令
 */
public class UserPushCommand extends BaseJson {
    /**
     * The only type with special handling here: its extra text is parsed as a WiFiApInfo.
     */
    public static final int UPC_TYPE_OPEN_WIFI_AP = 1;

    /**
     * getLastDoingCommand requires INIT, while getWiFiApInfo rejects it; the other states are not
     * compared in this class.
     */
    public static final int UPC_STATE_FAILED = -1;
    public static final int UPC_STATE_INIT = 0;
    public static final int UPC_STATE_HANDLE_COMMAND = 1;
    public static final int UPC_STATE_SUCCEED = 2;

    /**
     * 服务器处理命令时间
     */
    public static final int SERVER_HANDLE_COMMAND_TIME = 10 * 1000;

    public static final String KEY_PUSH_COMMAND = "USER_PUSH_COMMAND";
    public static final String ACTION_RECEIVE_PUSH_COMMAND = "com.prirevan.gooddriver.action.USER_PUSH_COMMAND";

    private int UPC_ID; // 命令ID
    private int U_ID;//int(11)	用户 FK
    private int UV_ID;//INT(11) 车辆 FK
    private int UPC_TYPE; // INT(11) 命令类型（预设）
    private Date UPC_ADD_TIME; // DATETIME 命令发送时间
    private int UPC_STATE; // INT(11) 命令状态
    private Date UPC_STATE_TIME; // DATETIME 状态时间
    private String UPC_DATA_EXTRA; // TEXT 命令附加信息

    /**
     * Milliseconds since the epoch, stamped by setLastPushCommand and carried in JSON as
     * "_lastTime" so that stored copies keep it; 0 until saved or parsed.
     */
    private long lastTime; // 最后保存时间

    public UserPushCommand() {
    }

    public int getUPC_ID() {
        return UPC_ID;
    }

    public void setUPC_ID(int uPC_ID) {
        this.UPC_ID = uPC_ID;
    }

    public int getUPC_TYPE() {
        return UPC_TYPE;
    }

    public void setUPC_TYPE(int uPC_TYPE) {
        this.UPC_TYPE = uPC_TYPE;
    }

    public void setU_ID(int u_ID) {
        U_ID = u_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public int getUPC_STATE() {
        return UPC_STATE;
    }

    public void setUPC_STATE(int UPC_STATE) {
        this.UPC_STATE = UPC_STATE;
    }

    public String getUPC_DATA_EXTRA() {
        return UPC_DATA_EXTRA;
    }

    public WiFiApInfo getWiFiApInfo() {
        // Gives hotspot details only for a Wi-Fi AP command in any state but INIT; every other
        // case returns null.
        if (getUPC_TYPE() != UPC_TYPE_OPEN_WIFI_AP)
            return null;
        if (getUPC_STATE() == UPC_STATE_INIT)
            return null;
        return parseObject(getUPC_DATA_EXTRA(), WiFiApInfo.class);
    }

    @Override
    protected void fromJson(JSONObject jObj) {
        // The integer fields pass their current values as the default argument, unlike the time
        // and text fields, which take none.
        UPC_ID = getInt(jObj, "UPC_ID", UPC_ID);
        U_ID = getInt(jObj, "U_ID", U_ID);
        UV_ID = getInt(jObj, "UV_ID", UV_ID);
        UPC_TYPE = getInt(jObj, "UPC_TYPE", UPC_TYPE);
        UPC_ADD_TIME = getTime(jObj, "UPC_ADD_TIME");
        UPC_STATE = getInt(jObj, "UPC_STATE", UPC_STATE);
        UPC_STATE_TIME = getTime(jObj, "UPC_STATE_TIME");
        UPC_DATA_EXTRA = getString(jObj, "UPC_DATA_EXTRA");

        lastTime = getLong(jObj, "_lastTime", lastTime);
    }

    @Override
    protected void toJson(JSONObject jObj) {
        try {
            jObj.put("UPC_ID", UPC_ID);
            jObj.put("U_ID", U_ID);
            jObj.put("UV_ID", UV_ID);
            jObj.put("UPC_TYPE", UPC_TYPE);
            putTime(jObj, "UPC_ADD_TIME", UPC_ADD_TIME);
            jObj.put("UPC_STATE", UPC_STATE);
            putTime(jObj, "UPC_STATE_TIME", UPC_STATE_TIME);
            jObj.put("UPC_DATA_EXTRA", UPC_DATA_EXTRA);

            jObj.put("_lastTime", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static class _Config {
        private static ConfigAgent _getConfig(Context context) {
            return ConfigAgent.getTempConfig(context);
        }

        // 键按 命令类型_车辆ID 组成
        private static UserPushCommand getLastPushCommand(Context context, int upcType, int uvId) {
            // The key joins the prefix, type and vehicle id; for example, type 1 and vehicle 42
            // give "_user_push_command_1_42", so each pair holds one command and a newer save
            // replaces it.
            final String PUSH_COMMAND_KEY = "_user_push_command_";
            String jsonStr = _getConfig(context).getString(PUSH_COMMAND_KEY + upcType + "_" + uvId);
            // A missing entry yields null without attempting a parse.
            return jsonStr == null ? null : parseObject(jsonStr, UserPushCommand.class);
        }

        private static boolean setLastPushCommand(Context context, UserPushCommand pushCommand) {
            final String PUSH_COMMAND_KEY = "_user_push_command_";
            return _getConfig(context).putString(PUSH_COMMAND_KEY + pushCommand.getUPC_TYPE() + "_" + pushCommand.getUV_ID(), pushCommand.toJson());
        }

        private static WiFiApInfo getLastWiFiApInfo(Context context, int uvId) {
            // Keyed by vehicle id alone, for example "_last_wifi_ap_info_42", so each hotspot
            // command for that vehicle overwrites the previous details.
            final String WIFI_DATA_KEY = "_last_wifi_ap_info_";
            String jsonStr = _getConfig(context).getString(WIFI_DATA_KEY + uvId);
            return jsonStr == null ? null : parseObject(jsonStr, WiFiApInfo.class);
        }

        private static boolean setLastWiFiApInfo(Context context, int uvId, WiFiApInfo wiFiApInfo) {
            final String WIFI_DATA_KEY = "_last_wifi_ap_info_";
            return _getConfig(context).putString(WIFI_DATA_KEY + uvId, wiFiApInfo.toJson());
        }

    }

    public static UserPushCommand getLastPushCommand(Context context, int upcType, int uvId) {
        return _Config.getLastPushCommand(context, upcType, uvId);
    }

    public static boolean setLastPushCommand(Context context, UserPushCommand userPushCommand) {
        // A null command writes nothing and returns false.
        if (userPushCommand == null)
            return false;
        // Hotspot details are stored whenever the extra text is present, whatever the state,
        // unlike getWiFiApInfo; a parse that yields null stores nothing, and this write's result
        // does not affect the return value.
        if (userPushCommand.getUPC_DATA_EXTRA() != null
                && userPushCommand.getUPC_TYPE() == UPC_TYPE_OPEN_WIFI_AP) {
            WiFiApInfo wiFiApInfo = parseObject(userPushCommand.getUPC_DATA_EXTRA(), WiFiApInfo.class);
            if (wiFiApInfo != null) {
                _Config.setLastWiFiApInfo(context, userPushCommand.getUV_ID(), wiFiApInfo);
            }
        }
        // Stamping before serializing puts the save time into the stored JSON that
        // getLastDoingCommand checks; the caller's object is changed as well.
        userPushCommand.lastTime = System.currentTimeMillis();
        return _Config.setLastPushCommand(context, userPushCommand);
    }

    public static UserPushCommand getLastDoingCommand(Context context, int upcType, int uvId) {
        UserPushCommand pushCommand = getLastPushCommand(context, upcType, uvId);
        // Accepts only an INIT command saved at most 10,000 ms ago: saved at t, a call at t+8000
        // returns it and a call at t+12000 gets null. Math.abs also lets a clock moved back by up
        // to 10 s pass.
        if (pushCommand != null
                && pushCommand.getUPC_STATE() == UPC_STATE_INIT
                && Math.abs(System.currentTimeMillis() - pushCommand.lastTime) <= SERVER_HANDLE_COMMAND_TIME) {
            return pushCommand;
        }
        return null;
    }

    public static WiFiApInfo getLastWiFiApInfo(Context context, int uvId) {
        return _Config.getLastWiFiApInfo(context, uvId);
    }

    /**
     * Hotspot payload read from a command's extra text, using the one-letter keys S, P and T for
     * ssid, password and type in both directions.
     */
    public static class WiFiApInfo extends BaseJson {
        private String ssid;
        private String password;
        private String type;

        @Override
        protected void fromJson(JSONObject jObj) {
            ssid = getString(jObj, "S");
            password = getString(jObj, "P");
            type = getString(jObj, "T");
        }

        @Override
        protected void toJson(JSONObject jObj) {
            try {
                jObj.put("S", ssid);
                jObj.put("P", password);
                jObj.put("T", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }

        public String getType() {
            return type;
        }
    }

}
