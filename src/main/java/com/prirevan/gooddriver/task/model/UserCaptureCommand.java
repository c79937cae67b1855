/*
 * Represents a capture command with its ids, a progress status and a local lastTime stamp,
 * serialized to JSON with lastTime under the extra key _lastTime. Static helpers keep one most
 * recent command as a JSON string in the temporary ConfigAgent store; saving stamps lastTime with
 * the current clock, and getLastDoingCommand reads it back and returns it only while its status is
 * in progress and the stamp lies within SERVER_HANDLE_COMMAND_TIME.
 */
package com.prirevan.gooddriver.task.model;

import android.content.Context;

import com.prirevan.gooddriver.config.ConfigAgent;
import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCaptureCommand extends BaseJson
{
    /**
     * Milliseconds: 20 * 1000 = 20000, the window getLastDoingCommand allows since the last save.
     */
    public static final int SERVER_HANDLE_COMMAND_TIME = 20 * 1000;

    public static final int UCC_STATUS_INIT = 0; // 初始化，还没执行
    public static final int UCC_STATUS_CAPTURE_SUCCESS = 1; // 已拍摄完成(拍照完成后，没有结束)
    public static final int UCC_STATUS_UPLOAD_SUCCESS = 2; // 已上报成功
    @Deprecated
    public static final int UCC_STATUS_RECEIVE_COMMAND = 3; // 已收到命令
    public static final int UCC_STATUS_SD_NON_EXISTENT = 4; // SD卡不存在

    private long UCC_ID;
    private int U_ID;
    private int UV_ID;
    private int UCC_STATUS = UCC_STATUS_INIT;

    /**
     * Stays -1 until setLastUserCaptureCommand stamps it; compared with the current millisecond
     * clock, -1 lies far outside the 20-second window.
     */
    private long lastTime = -1;

    @Override
    protected void fromJson(JSONObject json)
    {
        this.UCC_ID = getLong(json, "UCC_ID", 0L);
        this.U_ID = getInt(json, "U_ID", 0);
        this.UV_ID = getInt(json, "UV_ID", 0);
        this.UCC_STATUS = getInt(json, "UCC_STATUS", 0);
        this.lastTime = getLong(json, "_lastTime", lastTime);
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try {
            json.put("UCC_ID", UCC_ID);
            json.put("U_ID", U_ID);
            json.put("UV_ID", UV_ID);
            json.put("UCC_STATUS", UCC_STATUS);
            json.put("_lastTime", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getU_ID() {
        return U_ID;
    }

    public long getUCC_ID() {
        return UCC_ID;
    }

    public int getUCC_STATUS() {
        return UCC_STATUS;
    }

    public void setUCC_STATUS(int UCC_STATUS) {
        this.UCC_STATUS = UCC_STATUS;
    }

    /**
     * Keeps the ConfigAgent access in one place; each call fetches the temp config anew from the
     * given Context.
     */
    private static class _Config
    {
        private static ConfigAgent _getConfig(Context context)
        {
            return ConfigAgent.getTempConfig(context);
        }

        // 最后一个拍摄命令
        private static UserCaptureCommand getLastUserCaptureCommand(Context context)
        {
            String config = _getConfig(context).getString(LAST_USER_CAPTURE_COMMAND_KEY);
            // A missing entry gives null; otherwise the stored JSON string is parsed back through
            // parseObject.
            return config == null ? null : UserCaptureCommand.parseObject(config, UserCaptureCommand.class);
        }

        // 设置最后一个拍摄命令
        private static boolean setLastUserCaptureCommand(Context context, UserCaptureCommand userCaptureCommand)
        {
            return _getConfig(context).putString(LAST_USER_CAPTURE_COMMAND_KEY, userCaptureCommand == null ? null : userCaptureCommand.toJson());
        }
    }

    private static final String LAST_USER_CAPTURE_COMMAND_KEY = "_user_capture_command";

    // 获取最后一个拍摄命令
    public static UserCaptureCommand getLastUserCaptureCommand(Context context)
    {
        return _Config.getLastUserCaptureCommand(context);
    }

    // 设置最后一个拍摄命令
    public static boolean setLastUserCaptureCommand(Context context, UserCaptureCommand userCaptureCommand)
    {
        if (userCaptureCommand != null) {
            // The stamp is written into the passed object itself before it is serialized, so the
            // caller's instance also carries the new lastTime.
            userCaptureCommand.lastTime = System.currentTimeMillis();
        }
        return _Config.setLastUserCaptureCommand(context, userCaptureCommand);
    }

    // 获取最后一个正在执行的拍摄命令  没有返回null
    public static UserCaptureCommand getLastDoingCommand(Context context)
    {
        UserCaptureCommand userCaptureCommand = getLastUserCaptureCommand(context);
        if (userCaptureCommand == null) return null;
        switch (userCaptureCommand.getUCC_STATUS()) { // 以下状态为正在处理命令状态:
            case UCC_STATUS_INIT:
            case UCC_STATUS_CAPTURE_SUCCESS:
            case UCC_STATUS_RECEIVE_COMMAND:
                // Math.abs also accepts a stamp up to 20 s in the future. Example: saved at
                // 1,000,000 ms, a read at 1,015,000 gives 15,000 and returns the command, while a
                // read at 1,025,000 gives 25,000, falls through into the cases below, breaks and
                // returns null.
                if (Math.abs(System.currentTimeMillis() - userCaptureCommand.lastTime) <= SERVER_HANDLE_COMMAND_TIME) { // 大于20秒 ,表示可能已经丢弃了 与服务端保持一致：服务超时时长
                    return userCaptureCommand;
                }
            case UCC_STATUS_UPLOAD_SUCCESS: // 已上报成功：
            case UCC_STATUS_SD_NON_EXISTENT: // 无SD卡
                break;
        }
        return null;
    }
}
