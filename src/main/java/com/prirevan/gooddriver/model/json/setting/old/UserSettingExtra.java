/*
 * Holds a user's extra device settings as integer codes, where a per-field sentinel means "not
 * set". It parses them from JSON and writes back only the ones that are set. Three switch keys go
 * through _getState, which accepts either an integer or a boolean; the other keys are read with
 * getInt using the current value as the fallback. toJson skips each field that equals its sentinel
 * and adds a TYPE key derived from the from field. getUvsExt turns the same fields into a UVS_EXT.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_EXT;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户额外配置
 *
 */
public class UserSettingExtra extends BaseJson {
    /**
     * 请求状态
     */
    private static final int STATE_NONE = -1; // 未设置的
    private static final int STATE_OFF = 0; // 关的
    private static final int STATE_ON = 1;    // 开的
    /**
     * 视频质量 未设置
     */
    private static final int USE_VIDEO_QUALITY_NONE = -1;
    /**
     * 车流监测和前车防撞 功能
     */
    private static final int USE_ADAS_COLLISION_NONE = -1;
    /**
     * 后视镜待机
     */
    private static final int USE_ADAS_STANDBY_NONE = -2;
    /**
     * 实时路况
     */
    private static final int USE_NET_MODEL_NONE = -1;
    /**
     * 低头关注、停车碰撞预警 未设置
     */
    private static final int USE_NET_NONE = 0;
    /**
     * Unset marker for USE_VOICE_LEN, which toJson checks before writing that key.
     */
    private static final int USE_VOICE_LEN_NONE = -1;
    /**
     * 超速预警
     */
    private static final int USE_ADAS_VSS_NONE = -1;
    /**
     * 发生事故录像
     */
    public static final int USE_ADAS_ANTI_NONE = -1;
    // 手机
    public static final int FROM_PHONE = 1;
    // 后视镜
    public static final int FROM_REARVIEW = 2;
    /**
     * Origin of the change, FROM_PHONE or FROM_REARVIEW. toJson reports it as TYPE, so with the
     * default value of 1 the output carries TYPE 1.
     */
    private int from = 1;// 默认手机
    /**
     * 消音模式（未使用）
     */
    @Deprecated
    private int USE_SILENT_MODE = -1;
    /**
     * 自动上传
     */
    private int USE_AUTO_UPLOAD = -1;
    /**
     * 自动连接
     */
    private int USE_AUTO_CONNECT = -1;
    /**
     * 车内录音
     */
    private int USE_VOICE_RECORD = -1;
    /**
     * 录音时长
     */
    private int USE_VOICE_LEN = -1;
    /**
     * 视频质量
     */
    private int USE_VIDEO_QUALITY = -1;
    /**
     * 车道偏离预警 功能
     */
    private int USE_ADAS_LANE = -1;
    /**
     * 行人防撞 功能
     */
    private int USE_ADAS_FRONT = -1;
    /**
     * 车辆偏离预警 功能
     */
    private int USE_ADAS_LEAVE = -1;
    /**
     * 超速预警 功能
     */
    private int USE_ADAS_VSS = -1;
    /**
     * 实时导航 功能
     */
    private int USE_REAL_NAVI = -1;
    /**
     * 后视镜待机 功能
     */
    private int USE_ADAS_STANDBY = -2;
    /**
     * 实时路况 功能
     */
    private int USE_NET_MODEL = -1;
    /**
     * 发生事故录像 功能
     */
    private int USE_ADAS_ANTI = -1;
    /**
     * 车流监测和前车防撞 功能
     */
    private int USE_ADAS_COLLISION = -1;
    /**
     * Passed as the last argument of UVS_EXT.init, in the slot marked rearview standby, and
     * written by toJson only when it is not -1.
     */
    private int USE_AWAKE_STATE = -1;
    /**
     * 低头关注
     */
    private int USE_DRIVER_NET = USE_NET_NONE;
    /**
     * 停车碰撞预警
     */
    private int USE_STOP_NET = USE_NET_NONE;
    /**
     * 上一次USE_DRIVER_NET、USE_STOP_NET更新时间
     */
    private Date USE_UPDATE_TIME;
    /**
     * Record id. toJson writes it only when it is positive, so the default 0 leaves USE_ID out of
     * the output.
     */
    private int USE_ID;
    private int U_ID;

    /**
     * 将设置转为UVS_EXT对象，用于保持手机端 功能改变
     */
    public UVS_EXT getUvsExt() {
        UVS_EXT uvsExt = new UVS_EXT();
        // Auto upload is always set to true here, whatever USE_AUTO_UPLOAD holds.
        uvsExt.setAutoUpload(true);
        // Only an explicit 0 turns auto connect off; both 1 and the unset value -1 give true.
        uvsExt.setAutoConnect(USE_AUTO_CONNECT != STATE_OFF);
        uvsExt.init(USE_VOICE_RECORD, // 车内录音
                USE_ADAS_LANE,        // 车道偏离
                USE_ADAS_FRONT,        // 行人防撞
                USE_ADAS_LEAVE,        // 车辆偏离
                USE_REAL_NAVI,         // 实时导航
                USE_AWAKE_STATE);        // 后视镜待机

        // The remaining values are passed through unchanged, including their unset markers, such
        // as -1, or -2 for standby.
        uvsExt.setUSE_VOICE_LEN(USE_VOICE_LEN);    //录音时长

        uvsExt.setUSE_VIDEO_QUALITY(USE_VIDEO_QUALITY); //视频质量
        uvsExt.setUSE_ADAS_VSS(USE_ADAS_VSS);            // 超速预警
        uvsExt.setUSE_ADAS_STANDBY(USE_ADAS_STANDBY); // 后视镜待机

        uvsExt.setUSE_NET_MODEL(USE_NET_MODEL);// 实时路况
        uvsExt.setUSE_ADAS_ANTI(USE_ADAS_ANTI);// 发生事故录像
        uvsExt.setUSE_ADAS_COLLISION(USE_ADAS_COLLISION); // 车流监测和前车防撞
        uvsExt.setUSE_DRIVER_NET(USE_DRIVER_NET); //低头关注
        uvsExt.setUSE_STOP_NET(USE_STOP_NET);//停车碰撞预警

        return uvsExt;
    }

    /**
     * 是否是后视镜发出操作
     */
    private boolean fromRearview() {
        return from == FROM_REARVIEW;
    }

    /**
     * 获取状态值
     *
     * @param jsonObject
     * @param key
     * @return -1未设置，0:关，1:开
     */
    private static int _getState(JSONObject jsonObject, String key) {
        // JSONObject.getInt throws for a missing key or a boolean value, so a boolean falls
        // through to the second try and maps to 1 or 0; any other failure gives -1. For example,
        // {"USE_AUTO_CONNECT": true} yields 1 and {} yields -1.
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            try {
                return jsonObject.getBoolean(key) ? STATE_ON : STATE_OFF;
            } catch (JSONException e1) {
                return STATE_NONE;
            }
        }
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        USE_ID = getInt(jsonObject, "USE_ID", USE_ID);
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        // These three fields are replaced on every parse. An absent key resets them to -1 instead
        // of keeping the previous value, unlike the getInt reads below.
        USE_SILENT_MODE = _getState(jsonObject, "USE_SILENT_MODE");
        USE_AUTO_UPLOAD = _getState(jsonObject, "USE_AUTO_UPLOAD");
        USE_AUTO_CONNECT = _getState(jsonObject, "USE_AUTO_CONNECT");
        USE_VOICE_RECORD = getInt(jsonObject, "USE_VOICE_RECORD", USE_VOICE_RECORD);
        USE_VOICE_LEN = getInt(jsonObject, "USE_VOICE_LEN", USE_VOICE_LEN);        //录音时长
        USE_VIDEO_QUALITY = getInt(jsonObject, "USE_VIDEO_QUALITY", USE_VIDEO_QUALITY);//视频质量

        USE_ADAS_LANE = getInt(jsonObject, "USE_ADAS_LANE", USE_ADAS_LANE);//车道偏离
        USE_ADAS_FRONT = getInt(jsonObject, "USE_ADAS_FRONT", USE_ADAS_FRONT);//行人防撞
        USE_ADAS_LEAVE = getInt(jsonObject, "USE_ADAS_LEAVE", USE_ADAS_LEAVE);//车辆偏离
        USE_ADAS_VSS = getInt(jsonObject, "USE_ADAS_VSS", USE_ADAS_VSS);//超速预警
        USE_REAL_NAVI = getInt(jsonObject, "USE_REAL_NAVI", USE_REAL_NAVI);//实时导航
        USE_ADAS_STANDBY = getInt(jsonObject, "USE_ADAS_STANDBY", USE_ADAS_STANDBY);//待机功能
        USE_NET_MODEL = getInt(jsonObject, "USE_NET_MODEL", USE_NET_MODEL);//实时路况
        USE_ADAS_ANTI = getInt(jsonObject, "USE_ADAS_ANTI", USE_ADAS_ANTI);// 发生事故录像
        USE_ADAS_COLLISION = getInt(jsonObject, "USE_ADAS_COLLISION", USE_ADAS_COLLISION);//车流监测和前车防撞
        USE_AWAKE_STATE = getInt(jsonObject, "USE_AWAKE_STATE", USE_AWAKE_STATE);// 后视镜待机

        // Both NET fields start at 0, which toJson treats as unset, so a 0 read here is not
        // written back.
        USE_DRIVER_NET = getInt(jsonObject, "USE_DRIVER_NET", USE_DRIVER_NET); // 低头关注
        USE_STOP_NET = getInt(jsonObject, "USE_STOP_NET", USE_STOP_NET); // 停车碰撞预警
        // getTime is called without a fallback, so the update time takes its result directly.
        USE_UPDATE_TIME = getTime(jsonObject, "USE_UPDATE_TIME");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            // Each key below is written only when its field differs from that field's own unset
            // marker. A skipped key is absent from the JSON rather than sent as its sentinel.
            if (USE_ID > 0) {
                jsonObject.put("USE_ID", USE_ID);
            }
            jsonObject.put("U_ID", U_ID);
            if (USE_SILENT_MODE != STATE_NONE) {
                jsonObject.put("USE_SILENT_MODE", USE_SILENT_MODE);
            }
            if (USE_AUTO_UPLOAD != STATE_NONE) {
                jsonObject.put("USE_AUTO_UPLOAD", USE_AUTO_UPLOAD);
            }
            if (USE_AUTO_CONNECT != STATE_NONE) {
                jsonObject.put("USE_AUTO_CONNECT", USE_AUTO_CONNECT);
            }
            if (USE_VOICE_RECORD != STATE_NONE) {
                jsonObject.put("USE_VOICE_RECORD", USE_VOICE_RECORD);
            }
            if (USE_VOICE_LEN != USE_VOICE_LEN_NONE) {
                jsonObject.put("USE_VOICE_LEN", USE_VOICE_LEN);
            }
            if (USE_VIDEO_QUALITY != USE_VIDEO_QUALITY_NONE) {
                jsonObject.put("USE_VIDEO_QUALITY", USE_VIDEO_QUALITY);
            }
            if (USE_ADAS_LANE != STATE_NONE) {
                jsonObject.put("USE_ADAS_LANE", USE_ADAS_LANE);
            }
            if (USE_ADAS_FRONT != STATE_NONE) {
                jsonObject.put("USE_ADAS_FRONT", USE_ADAS_FRONT);
            }
            if (USE_ADAS_LEAVE != STATE_NONE) {
                jsonObject.put("USE_ADAS_LEAVE", USE_ADAS_LEAVE);
            }
            if (USE_ADAS_VSS != USE_ADAS_VSS_NONE) {
                jsonObject.put("USE_ADAS_VSS", USE_ADAS_VSS);
            }
            if (USE_REAL_NAVI != STATE_NONE) {
                jsonObject.put("USE_REAL_NAVI", USE_REAL_NAVI);
            }
            // Standby's marker is -2, so a value of -1 is still written here.
            if (USE_ADAS_STANDBY != USE_ADAS_STANDBY_NONE) {
                jsonObject.put("USE_ADAS_STANDBY", USE_ADAS_STANDBY);
            }
            if (USE_NET_MODEL != USE_NET_MODEL_NONE) {
                jsonObject.put("USE_NET_MODEL", USE_NET_MODEL);
            }
            if (USE_ADAS_ANTI != USE_ADAS_ANTI_NONE) {
                jsonObject.put("USE_ADAS_ANTI", USE_ADAS_ANTI);
            }
            if (USE_ADAS_COLLISION != USE_ADAS_COLLISION_NONE) {
                jsonObject.put("USE_ADAS_COLLISION", USE_ADAS_COLLISION);
            }
            if (USE_AWAKE_STATE != STATE_NONE) {
                jsonObject.put("USE_AWAKE_STATE", USE_AWAKE_STATE);
            }
            if (USE_DRIVER_NET != USE_NET_NONE) {
                jsonObject.put("USE_DRIVER_NET",USE_DRIVER_NET);
            }
            if(USE_STOP_NET != USE_NET_NONE){
                jsonObject.put("USE_STOP_NET",USE_STOP_NET);
            }
            putTime(jsonObject, "USE_UPDATE_TIME", USE_UPDATE_TIME);
            // TYPE is 2 when from equals FROM_REARVIEW and 1 otherwise, so any other value of from
            // is reported as the phone.
            jsonObject.put("TYPE", fromRearview() ? FROM_REARVIEW : FROM_PHONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
