/*
 * Holds the rearview device settings of one vehicle: two switches and fifteen integer options,
 * where -1 means never set. The integer options are handled as one array through values() and
 * values(int[]) and matched by index to KEYS, so reading and writing JSON are loops instead of one
 * line per key. _toJson writes the switches only when false and each option only when it is not
 * -1. _fromJson starts from the current values and overwrites what the JSON carries. Static
 * helpers read the section of a stored vehicle and test its auto-connect switch, with a null
 * section giving false.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.old.UserSettingExtra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the rearview device paired with the vehicle. The rearview options are kept as the
 * integers the device uses (-1 = never set), under their old USE_* names.
 */
public class UVS_EXT extends BaseUVSData
{
    /**
     * This is the default of every integer option; _toJson leaves out any option that holds it.
     */
    private static final int UNSET = -1;

    /**
     * 自动连接
     */
    private boolean autoConnect;
    /**
     * 自动上传
     */
    private boolean autoUpload;

    private int USE_VOICE_RECORD = UNSET;   // 车内录音
    private int USE_ADAS_LANE = UNSET;      // 车道偏离
    private int USE_ADAS_FRONT = UNSET;     // 行人防撞
    private int USE_ADAS_LEAVE = UNSET;     // 车辆偏离
    private int USE_REAL_NAVI = UNSET;      // 实时导航
    private int USE_AWAKE_STATE = UNSET;    // 后视镜待机
    private int USE_VOICE_LEN = UNSET;      // 录音时长
    private int USE_VIDEO_QUALITY = UNSET;  // 视频质量
    private int USE_ADAS_VSS = UNSET;       // 超速预警
    private int USE_ADAS_STANDBY = UNSET;   // 后视镜待机
    private int USE_NET_MODEL = UNSET;      // 实时路况
    private int USE_ADAS_ANTI = UNSET;      // 发生事故录像
    private int USE_ADAS_COLLISION = UNSET; // 车流监测和前车防撞
    private int USE_DRIVER_NET = UNSET;     // 低头关注
    private int USE_STOP_NET = UNSET;       // 停车碰撞预警

    /**
     * KEYS[i] names the option at index i of values(), so KEYS[6] "VL" goes with USE_VOICE_LEN.
     * The order here, in values() and in values(int[]) must stay the same, and all three hold 15
     * entries.
     */
    private static final String[] KEYS = {"VR", "AL", "AF", "AE", "RN", "AS", "VL", "VQ", "AV", "AT", "NM", "AA", "AC", "DN", "SN"};

    public UVS_EXT()
    {
        this.autoConnect = true;
        this.autoUpload = true;
    }

    /**
     * Sets only the first six options; the other nine keep their values.
     */
    public void init(int voiceRecord, int adasLane, int adasFront, int adasLeave, int realNavi, int awakeState)
    {
        this.USE_VOICE_RECORD = voiceRecord;
        this.USE_ADAS_LANE = adasLane;
        this.USE_ADAS_FRONT = adasFront;
        this.USE_ADAS_LEAVE = adasLeave;
        this.USE_REAL_NAVI = realNavi;
        this.USE_AWAKE_STATE = awakeState;
    }

    public boolean isAutoConnect()
    {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect)
    {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoUpload()
    {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload)
    {
        this.autoUpload = autoUpload;
    }

    public void setUSE_VOICE_LEN(int USE_VOICE_LEN)
    {
        this.USE_VOICE_LEN = USE_VOICE_LEN;
    }

    public void setUSE_VIDEO_QUALITY(int USE_VIDEO_QUALITY)
    {
        this.USE_VIDEO_QUALITY = USE_VIDEO_QUALITY;
    }

    public void setUSE_ADAS_VSS(int USE_ADAS_VSS)
    {
        this.USE_ADAS_VSS = USE_ADAS_VSS;
    }

    public void setUSE_ADAS_STANDBY(int USE_ADAS_STANDBY)
    {
        this.USE_ADAS_STANDBY = USE_ADAS_STANDBY;
    }

    public void setUSE_NET_MODEL(int USE_NET_MODEL)
    {
        this.USE_NET_MODEL = USE_NET_MODEL;
    }

    public void setUSE_ADAS_ANTI(int USE_ADAS_ANTI)
    {
        this.USE_ADAS_ANTI = USE_ADAS_ANTI;
    }

    public void setUSE_ADAS_COLLISION(int USE_ADAS_COLLISION)
    {
        this.USE_ADAS_COLLISION = USE_ADAS_COLLISION;
    }

    public void setUSE_DRIVER_NET(int USE_DRIVER_NET)
    {
        this.USE_DRIVER_NET = USE_DRIVER_NET;
    }

    public void setUSE_STOP_NET(int USE_STOP_NET)
    {
        this.USE_STOP_NET = USE_STOP_NET;
    }

    private int[] values()
    {
        // Builds a new array on each call, so changing it does not change the fields until it is
        // passed to values(int[]).
        return new int[]{USE_VOICE_RECORD, USE_ADAS_LANE, USE_ADAS_FRONT, USE_ADAS_LEAVE, USE_REAL_NAVI,
                USE_AWAKE_STATE, USE_VOICE_LEN, USE_VIDEO_QUALITY, USE_ADAS_VSS, USE_ADAS_STANDBY,
                USE_NET_MODEL, USE_ADAS_ANTI, USE_ADAS_COLLISION, USE_DRIVER_NET, USE_STOP_NET};
    }

    /**
     * v needs at least 15 entries; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private void values(int[] v)
    {
        USE_VOICE_RECORD = v[0];
        USE_ADAS_LANE = v[1];
        USE_ADAS_FRONT = v[2];
        USE_ADAS_LEAVE = v[3];
        USE_REAL_NAVI = v[4];
        USE_AWAKE_STATE = v[5];
        USE_VOICE_LEN = v[6];
        USE_VIDEO_QUALITY = v[7];
        USE_ADAS_VSS = v[8];
        USE_ADAS_STANDBY = v[9];
        USE_NET_MODEL = v[10];
        USE_ADAS_ANTI = v[11];
        USE_ADAS_COLLISION = v[12];
        USE_DRIVER_NET = v[13];
        USE_STOP_NET = v[14];
    }

    public UVS_EXT setData(UVS_EXT ext)
    {
        if (ext != null)
        {
            this.autoConnect = ext.autoConnect;
            this.autoUpload = ext.autoUpload;
            // The integer options are moved through a fresh array from ext.values().
            values(ext.values());
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_EXT)
        {
            UVS_EXT obj = (UVS_EXT) object;

            if (obj.autoConnect != this.autoConnect) return false;
            if (obj.autoUpload != this.autoUpload) return false;

            // The options are compared by content in KEYS order.
            return java.util.Arrays.equals(obj.values(), values());
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // autoConnect uses AC_ so that it cannot clash with AC, the key of USE_ADAS_COLLISION in
        // the same object.
        this.autoConnect = getState(json, "AC_", this.autoConnect);
        this.autoUpload = getState(json, "AU", this.autoUpload);
        int[] v = values();
        // Each option's current value is passed as the fallback for its key.
        for (int i = 0; i < KEYS.length; i++) v[i] = getInt(json, KEYS[i], v[i]);
        values(v);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putState(json, "AC_", this.autoConnect, true);
            putState(json, "AU", this.autoUpload, true);
            int[] v = values();
            // Example: with only USE_VIDEO_QUALITY set to 2, the loop writes just "VQ": 2, since
            // the other fourteen options hold -1.
            for (int i = 0; i < KEYS.length; i++) putInt(json, KEYS[i], v[i], UNSET);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_EXT fromUserSetting(UserSettingExtra use)
    {
        // Unlike the other sections, no default section is made here: a null use, or a null from
        // getUvsExt, comes back as null.
        if (use == null) return null;
        return use.getUvsExt();
    }

    public static boolean isAutoConnect(UVS_EXT uvsExt)
    {
        return uvsExt != null && uvsExt.isAutoConnect();
    }

    public static boolean isAutoConnect(Context context, USER_VEHICLE uvBean)
    {
        // Returns false when there is no vehicle, when UV_ID is 0 or when the section is null.
        return isAutoConnect(getUvsExt(context, uvBean));
    }

    public static UVS_EXT getUvsExt(Context context, USER_VEHICLE uvBean)
    {
        // Returns null when there is no vehicle or UV_ID is 0; otherwise the section is read from
        // the UVS that UVS.getUvs returns.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsExt();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        uvs.setUvsExt(this);
    }
}
