/*
 * Holds one vehicle's voice-alert settings: switches for faults, coolant temperature, voltage,
 * instant fuel use, wait, Bluetooth detection, GPS, overspeed and start-up voice. It also keeps
 * two numeric thresholds and a list of custom periodic broadcasts. Each custom broadcast is a
 * nested UVS_CT with an ID from 1 to 7, an on flag, a type, an interval and a value; its getters
 * force fixed types for some IDs and replace out-of-range intervals with a per-ID default. The
 * outer object reads and writes its flags, and the list under key CTs, as JSON. The static
 * getCustomList fills in the standard broadcast entries when the stored list is short, and
 * instances come from the per-vehicle UVS container or from older USER_SETTING and US_COMMON_JSON
 * data.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;
import com.prirevan.gooddriver.model.json.setting.old.US_VOICE_CUSTOM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UVS_VOI_CUSTOM extends BaseUVSData
{
    /**
     * 故障播报
     */
    private boolean voiceDtc;

    public boolean isVoiceDtc()
    {
        return voiceDtc;
    }

    public void setVoiceDtc(boolean voice_dtc)
    {
        this.voiceDtc = voice_dtc;
    }

    /**
     * 水温告警
     */
    private boolean voiceEct;

    public boolean isVoiceEct()
    {
        return voiceEct;
    }

    public void setVoiceEct(boolean voiceEct)
    {
        this.voiceEct = voiceEct;
    }

    /**
     * 电压告警
     */
    private boolean voiceVoltage;

    public boolean isVoiceVoltage()
    {
        return voiceVoltage;
    }

    public void setVoiceVoltage(boolean voiceVoltage)
    {
        this.voiceVoltage = voiceVoltage;
    }

    /**
     * 瞬时油耗告警
     */
    private boolean voiceFli;

    public boolean isVoiceFli()
    {
        return voiceFli;
    }

    public void setVoiceFli(boolean voiceFli)
    {
        this.voiceFli = voiceFli;
    }

    /**
     * Threshold for the instant fuel-use alert; it defaults to 20 and is stored under key FV.
     */
    private int voiceFliValue;

    public int getVoiceFliValue()
    {
        return voiceFliValue;
    }

    public void setVoiceFliValue(int voiceFliValue)
    {
        this.voiceFliValue = voiceFliValue;
    }

    /**
     * 播报超时等待
     */
    private boolean voiceWait;

    public boolean isVoiceWait()
    {
        return voiceWait;
    }

    public void setVoiceWait(boolean voiceWait)
    {
        this.voiceWait = voiceWait;
    }

    /**
     * 蓝牙未连接
     */
    private boolean voiceDetect;

    public boolean isVoiceDetect()
    {
        return voiceDetect;
    }

    public void setVoiceDetect(boolean voiceDetect)
    {
        this.voiceDetect = voiceDetect;
    }

    /**
     * GPS提醒
     */
    private boolean voiceGps;

    public boolean isVoiceGps()
    {
        return voiceGps;
    }

    public void setVoiceGps(boolean voiceGps)
    {
        this.voiceGps = voiceGps;
    }

    /**
     * 超速提醒
     */
    private boolean voiceVss;

    public boolean isVoiceVss()
    {
        return voiceVss;
    }

    public void setVoiceVss(boolean voiceVss)
    {
        this.voiceVss = voiceVss;
    }

    /**
     * Overspeed threshold; it defaults to 120 and is stored under key OSV.
     */
    private int voiceVssValue;

    public int getVoiceVssValue()
    {
        return voiceVssValue;
    }

    public void setVoiceVssValue(int voiceVssValue)
    {
        this.voiceVssValue = voiceVssValue;
    }

    /**
     * 开机语音
     */
    private boolean voiceHello;

    public boolean isVoiceHello()
    {
        return voiceHello;
    }

    public void setVoiceHello(boolean voiceHello)
    {
        this.voiceHello = voiceHello;
    }

    // --------------------------- 自定义播报 ---------------------------

    /**
     * 自定义播报信息
     */
    private List<UVS_CT> customList;

    /**
     * Returns the stored list itself, which may be null; the static getCustomList below adds the
     * default entries.
     */
    public List<UVS_CT> getCustomList()
    {
        return customList;
    }

    public void setCustomList(List<UVS_CT> customList)
    {
        this.customList = customList;
    }

    /**
     * These defaults are repeated as the default arguments in _toJson. customList starts null,
     * which the static getCustomList replaces with the standard entries.
     */
    public UVS_VOI_CUSTOM()
    {
        this.voiceDtc = true;
        this.voiceEct = true;
        this.voiceVoltage = true;
        this.voiceFli = true;
        this.voiceFliValue = 20;
        this.voiceWait = false;
        this.voiceDetect = false;
        this.voiceGps = true;
        this.voiceVss = true;
        this.voiceVssValue = 120;
        this.voiceHello = true;

        this.customList = null;
    }

    /**
     * Copies every flag and threshold from custom; a null argument leaves this object unchanged.
     */
    public UVS_VOI_CUSTOM setData(UVS_VOI_CUSTOM custom)
    {
        if (custom != null)
        {
            this.voiceDtc = custom.voiceDtc;
            this.voiceEct = custom.voiceEct;
            this.voiceVoltage = custom.voiceVoltage;
            this.voiceFli = custom.voiceFli;
            this.voiceWait = custom.voiceWait;
            this.voiceDetect = custom.voiceDetect;
            this.voiceGps = custom.voiceGps;
            this.voiceVss = custom.voiceVss;
            this.voiceVssValue = custom.voiceVssValue;
            this.voiceHello = custom.voiceHello;
            this.voiceFliValue = custom.voiceFliValue;

            try
            {
                // The list is rebuilt by writing custom's entries to a JSON array and parsing them
                // back as UVS_CT objects, instead of assigning the reference. If that throws, the
                // scalar fields are already copied but customList keeps its previous value.
                this.customList = BaseJson.parseList(BaseJson.toJsonArray(custom.customList), UVS_CT.class);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_VOI_CUSTOM)
        {
            UVS_VOI_CUSTOM obj = (UVS_VOI_CUSTOM) object;

            if (obj.voiceDtc != this.voiceDtc) return false;
            if (obj.voiceEct != this.voiceEct) return false;
            if (obj.voiceVoltage != this.voiceVoltage) return false;
            if (obj.voiceFli != this.voiceFli) return false;
            if (obj.voiceWait != this.voiceWait) return false;
            if (obj.voiceDetect != this.voiceDetect) return false;
            if (obj.voiceGps != this.voiceGps) return false;
            if (obj.voiceVss != this.voiceVss) return false;
            if (obj.voiceVssValue != this.voiceVssValue) return false;
            if (obj.voiceFliValue != this.voiceFliValue) return false;
            if (obj.voiceHello != this.voiceHello) return false;

            // The list may be null, so it goes through the base class's two-argument equals
            // instead of List.equals.
            if (!equals(obj.customList, this.customList)) return false;

            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // Each flag and threshold read is given the field's current value as its last argument.
        this.voiceDtc = getState(json, "D", this.voiceDtc);
        this.voiceEct = getState(json, "E", this.voiceEct);
        this.voiceVoltage = getState(json, "V", this.voiceVoltage);
        this.voiceFli = getState(json, "F", this.voiceFli);
        this.voiceWait = getState(json, "I", this.voiceWait);
        this.voiceDetect = getState(json, "DET", this.voiceDetect);
        this.voiceGps = getState(json, "G", this.voiceGps);
        this.voiceVss = getState(json, "OS", this.voiceVss);
        this.voiceVssValue = getInt(json, "OSV", this.voiceVssValue);
        this.voiceFliValue = getInt(json, "FV", this.voiceFliValue);
        this.voiceHello = getState(json, "SS", this.voiceHello);

        try
        {
            // org.json's getJSONArray throws when CTs is absent or not an array. The empty catch
            // then leaves customList as it was, which is null on a fresh object.
            this.customList = BaseJson.parseList(json.getJSONArray("CTs"), UVS_CT.class);
        } catch (JSONException e)
        {

        }
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            putState(json, "D", this.voiceDtc, true);
            putState(json, "E", this.voiceEct, true);
            putState(json, "V", this.voiceVoltage, true);
            putState(json, "F", this.voiceFli, true);
            putState(json, "I", this.voiceWait, false);
            putState(json, "DET", this.voiceDetect, false);
            putState(json, "G", this.voiceGps, true);
            putState(json, "OS", this.voiceVss, true);
            putInt(json, "OSV", this.voiceVssValue, 120);
            putInt(json, "FV", this.voiceFliValue, 20);
            putState(json, "SS", this.voiceHello, true);

            // The list is written with JSONObject.put directly rather than through a helper with a
            // default argument.
            json.put("CTs", BaseJson.toJsonArray(this.customList));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_VOI_CUSTOM fromUserSetting(USER_SETTING us, US_COMMON_JSON ucj)
    {
        // Returns null only when both sources are missing; otherwise the result starts from
        // constructor defaults.
        if (us == null && ucj == null) return null;

        UVS_VOI_CUSTOM uvs_voi_custom = new UVS_VOI_CUSTOM();

        // The start-sound setting is applied first, so anything ucj writes afterwards, voiceHello
        // included, takes precedence over it.
        if (us != null) uvs_voi_custom.setVoiceHello(us.getUS_START_SOUND());

        if (ucj != null) ucj.toUvsVoiCustom(uvs_voi_custom);

        return uvs_voi_custom;
    }

    public static UVS_VOI_CUSTOM getUvsVoiCustom(Context context, USER_VEHICLE uvBean)
    {
        // A null bean or a UV_ID of 0 gives null without calling UVS.getUvs.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsVoiCustom();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Registers this object as the voice part of the UVS for upload.
        uvs.setUvsVoiCustom(this);
    }

    // --------------------------- 自定义播报 ---------------------------

    public static class UVS_CT extends BaseUVS
    {
        /**
         * Broadcast IDs 1 to 7. getTitle, getType and getTime switch on these, and the static
         * getCustomList builds one entry per ID.
         */
        public static final int ID_AVGFUEL = 1; // 平均油耗
        public static final int ID_ECT = 2; // 发动机水温
        public static final int ID_TIME = 3; // 当前时间
        public static final int ID_MILEAGE = 4; // 行驶里程
        public static final int ID_VSS = 5; // 当前车速
        public static final int ID_TIMELENGTH = 6; // 行驶时间
        public static final int ID_COST = 7; // 驾驶费用

        /**
         * 播报类型
         */
        public static final int TYPE_TIME = 1; // 驾驶时间
        /**
         * Broadcast types; getType forces one of these for some IDs, while getCustomList also
         * stores 3 for the mileage entry.
         */
        public static final int TYPE_VALUE = 2; // 实时数据

        /**
         * Selects which broadcast this entry is; a new entry has 0, which no switch below matches.
         */
        private int ID;

        public int getID()
        {
            return ID;
        }

        public void setID(int iD)
        {
            this.ID = iD;
        }

        private boolean ON;

        public boolean isOn()
        {
            return ON;
        }

        public void setOn(boolean on)
        {
            this.ON = on;
        }

        /**
         * 播报类型
         */
        private static final int TYPE_DEFAULT = 1;

        /**
         * Raw stored type; equals and _toJson use this value, not the per-ID result of getType.
         */
        private int TYPE;

        /**
         * IDs 1, 5 and 7 always report 1, the value of TYPE_TIME, and ID 2 always reports
         * TYPE_VALUE, whatever was stored. IDs 3, 4 and 6 and unknown IDs report the stored TYPE;
         * for example, the mileage entry stored with type 3 reports 3.
         */
        public int getType()
        {
            switch (ID)
            {
                case ID_AVGFUEL: // 平均油耗
                case ID_VSS: // 当前车速
                case ID_COST: // 驾驶费用
                    return 1;
                case ID_ECT: // 发动机水温
                    return TYPE_VALUE;
            }
            return TYPE;
        }

        public void setType(int type)
        {
            this.TYPE = type;
        }

        /**
         * 播报间隔时间
         */
        private static final int TIME_DEFAULT = 5;

        /**
         * Raw interval; like TYPE, equals and _toJson use it unchanged, while getTime may
         * substitute a default.
         */
        private int TIME;

        /**
         * An out-of-range interval is replaced by a default, not by the nearest bound. IDs 1, 3,
         * 4, 5 and 7 accept 5 to 15 and fall back to 5; ID 6 accepts 20 to 60 and falls back to
         * 20; ID 2 and unknown IDs return TIME as is. Examples: ID 5 with 30 gives 5, ID 6 with 10
         * gives 20, and ID 6 with 45 gives 45.
         */
        public int getTime()
        {
            switch (ID)
            {
                case ID_AVGFUEL: // 平均油耗
                    if (this.TIME < 5 || this.TIME > 15)
                    {
                        return TIME_DEFAULT;
                    }
                    break;
                case ID_TIME: // 当前时间
                case ID_MILEAGE: // 行驶里程
                    if (this.TIME < 5 || this.TIME > 15)
                    {
                        return TIME_DEFAULT;
                    }
                    break;
                case ID_VSS: // 当前车速
                    if (this.TIME < 5 || this.TIME > 15)
                    {
                        return TIME_DEFAULT;
                    }
                    break;
                case ID_TIMELENGTH: // 行驶时间
                    if (this.TIME < 20 || this.TIME > 60)
                    {
                        return 20;
                    }
                    break;
                case ID_COST: // 驾驶费用
                    if (this.TIME < 5 || this.TIME > 15)
                    {
                        return TIME_DEFAULT;
                    }
                    break;
            }
            return TIME;
        }

        public void setTime(int time)
        {
            this.TIME = time;
        }

        /**
         * 播报数值
         */
        private float VALUE;

        public float getValue()
        {
            return VALUE;
        }

        public void setValue(float value)
        {
            this.VALUE = value;
        }

        public UVS_CT()
        {
            // ID 0 matches none of the ID constants, so getTitle returns null until an ID is set.
            this.ID = 0;
            this.ON = false;
            this.TYPE = TYPE_DEFAULT;
            this.TIME = TIME_DEFAULT;
            this.VALUE = 0;
        }

        /**
         * Returns the Chinese display label for IDs 1 to 7 and null for any other ID.
         */
        public String getTitle()
        {
            switch (ID)
            {
                case ID_AVGFUEL:
                    return "平均油耗";
                case ID_ECT:
                    return "水温";
                case ID_TIME:
                    return "当前时间";
                case ID_MILEAGE:
                    return "驾驶里程";
                case ID_VSS:
                    return "当前速度";
                case ID_TIMELENGTH:
                    return "驾驶时长";
                case ID_COST:
                    return "驾驶费用";
            }
            return null;
        }

        @Override
        public boolean equals(Object object)
        {
            if (object instanceof UVS_CT)
            {
                UVS_CT obj = (UVS_CT) object;

                // Compares raw stored fields, so two entries whose getters agree can still differ.
                // For example, two ID 5 entries with stored times 30 and 40 both read 5 from
                // getTime but are unequal.
                if (obj.ON != this.ON) return false;
                if (obj.ID != this.ID) return false;
                if (obj.TYPE != this.TYPE) return false;
                if (obj.TIME != this.TIME) return false;
                if (obj.VALUE != this.VALUE) return false;

                return true;
            }
            return false;
        }

        // ---------------------------------------------------------------------------------------------

        @Override
        protected void _fromJson(JSONObject json)
        {
            // Unlike the outer class, this does not call super first, and ON is read with
            // getBoolean rather than getState.
            this.ID = getInt(json, "ID", this.ID);
            this.ON = getBoolean(json, "ON", this.ON);
            this.TYPE = getInt(json, "TYPE", this.TYPE);
            this.TIME = getInt(json, "TIME", this.TIME);
            this.VALUE = getFloat(json, "VALUE", this.VALUE);
        }

        @Override
        protected void _toJson(JSONObject json)
        {
            try
            {
                // ID is always written directly; the other fields go through helpers given the
                // constructor defaults.
                json.put("ID", this.ID);
                put(json, "ON", this.ON, false);
                putInt(json, "TYPE", this.TYPE, TYPE_DEFAULT);
                putInt(json, "TIME", this.TIME, TIME_DEFAULT);
                put(json, "VALUE", this.VALUE, 0);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Converts legacy entries one by one in order; null gives null and an empty list gives an
         * empty list.
         */
        public static List<UVS_CT> fromUserSetting(List<US_VOICE_CUSTOM> listUvc)
        {
            if (listUvc == null) return null;

            List<UVS_CT> list = new ArrayList<>();
            for (US_VOICE_CUSTOM uvc : listUvc)
            {
                list.add(uvc.getUvsCt());
            }
            return list;
        }

    }

    /**
     * 初始化自定义语句，长度不足时自动补充默认项
     */
    public static List<UVS_CT> getCustomList(UVS_VOI_CUSTOM uvsVoiCustom)
    {
        // uvsVoiCustom must not be null, since it is dereferenced here. The stored list is used
        // directly, so entries appended below change it in place.
        List<UVS_CT> listUvsCt = uvsVoiCustom.getCustomList();
        // A missing list, or one with four or fewer entries, is dropped and replaced by a new
        // five-entry list for IDs 1 to 5. This new list is only returned, not stored back into
        // uvsVoiCustom.
        if (listUvsCt == null || listUvsCt.size() <= 4)
        {
            listUvsCt = new ArrayList<>();

            for (int i = 0; i < 5; i++)
            {
                UVS_CT uvsCt = new UVS_CT();
                uvsCt.setID(i + 1);
                // Every default entry is switched off; only the interval, value and type fields
                // set below differ from the UVS_CT constructor.
                switch (uvsCt.getID())
                {
                    case UVS_CT.ID_AVGFUEL:
                        uvsCt.setOn(false);
                        uvsCt.setTime(10);
                        break;
                    case UVS_CT.ID_ECT:
                        uvsCt.setOn(false);
                        uvsCt.setValue(65);
                        break;
                    case UVS_CT.ID_TIME:
                        uvsCt.setOn(false);
                        uvsCt.setTime(10);
                        uvsCt.setValue(510);
                        break;
                    case UVS_CT.ID_MILEAGE:
                        uvsCt.setOn(false);
                        uvsCt.setType(3);
                        uvsCt.setTime(10);
                        uvsCt.setValue(100);
                        break;
                    case UVS_CT.ID_VSS:
                        uvsCt.setOn(false);
                        uvsCt.setValue(5);
                        break;
                }
                listUvsCt.add(uvsCt);
            }
        }
        // After the block above the list has at least five entries, so only a list of exactly five
        // gets the driving-time and cost entries, giving seven. For example, null gives 5 defaults
        // plus 2 more, 7 in all, while a stored list of 6 is returned unchanged.
        if (listUvsCt.size() <= 5)
        {
            UVS_CT uvsCt = new UVS_CT();
            uvsCt.setID(UVS_CT.ID_TIMELENGTH);
            uvsCt.setOn(false);
            uvsCt.setTime(20);
            uvsCt.setType(UVS_CT.TYPE_TIME);
            uvsCt.setValue(120);
            listUvsCt.add(uvsCt);

            uvsCt = new UVS_CT();
            uvsCt.setID(UVS_CT.ID_COST);
            uvsCt.setOn(false);
            // Interval 5 lies in the 5 to 15 range that getTime accepts for ID 7.
            uvsCt.setTime(5);
            listUvsCt.add(uvsCt);
        }
        return listUvsCt;
    }
}
