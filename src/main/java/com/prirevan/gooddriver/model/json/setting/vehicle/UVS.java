/*
 * Holds one vehicle's per-user settings: a mute flag plus twelve optional JSON sub-sections, kept
 * in a "uvs" config store and attached to the in-memory vehicle. getUvs finds settings in memory,
 * then in the config store, and only then builds them from the older account-wide USER_SETTING.
 * uploadChanged merges an edited copy into the stored one through changedDataSet, saves the
 * result, and starts an upload task. localChangedTime is the shared "pending change" flag: it is
 * set whenever data changes, written out as "_lct", and read back by fromConfig, so a pending
 * change survives a restart.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.config.ConfigAgent;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_SETTING;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;
import com.prirevan.gooddriver.model.json.setting.old.US_SYNC_JSON;
import com.prirevan.gooddriver.model.json.setting.old.UserSettingExtra;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.sqlite.common.UserDataOperation;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.task.web.UserVehicleSettingUploadTask;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UVS extends BaseUVS {
    private int UV_ID;
    private int U_ID;
    /**
     * -1 means "not set". changedDataSet ignores an incoming -1, so a partial update never
     * overwrites the mute state; 1 is muted, 0 is not.
     */
    private int UVS_MUTE = -1;

    private UVS_TIRE uvsTire;
    private UVS_NAVI uvsNavi;
    private UVS_HUD uvsHud;
    private UVS_VOI_CUSTOM uvsVoiCustom;
    private UVS_VPRS uvsVprs;
    private UVS_AUX uvsAux;
    private UVS_CONNECT uvsConnect;
    private UVS_DRIVING uvsDriving;
    private UVS_EXT uvsExt;
    private UVS_SYNC uvsSync;
    private UVS_OIL uvsOil;
    private UVS_DEVICE uvsDevice;

    private Date uvsLastTime;

    /**
     * Decides the TYPE written by _toJson. It is reset by setFrom before each upload, so its value
     * comes from the device type, not from parsed JSON.
     */
    private boolean isPhone = true;

    @Override
    protected void _fromJson(JSONObject json) {
        // The current value is the fallback, so absent ID or mute keys leave this object's fields
        // as they were.
        U_ID = getInt(json, "U_ID", U_ID);
        UV_ID = getInt(json, "UV_ID", UV_ID);

        UVS_MUTE = getInt(json, "UVS_MUTE", UVS_MUTE);

        uvsLastTime = getTime(json, "UVS_LAST_TIME");
        // Each section is stored as a nested JSON string. When getString yields null, the section
        // is set to null, and its getter then returns a new default object.
        uvsTire = getString(json, "UVS_TIRE") == null ? null : (UVS_TIRE) new UVS_TIRE().parseJson(getString(json, "UVS_TIRE"));
        uvsNavi = getString(json, "UVS_NAVI") == null ? null : (UVS_NAVI) new UVS_NAVI().parseJson(getString(json, "UVS_NAVI"));
        uvsHud = getString(json, "UVS_HUD") == null ? null : (UVS_HUD) new UVS_HUD().parseJson(getString(json, "UVS_HUD"));
        uvsVoiCustom = getString(json, "UVS_VOI_CUSTOM") == null ? null : (UVS_VOI_CUSTOM) new UVS_VOI_CUSTOM().parseJson(getString(json, "UVS_VOI_CUSTOM"));
        uvsVprs = getString(json, "UVS_VPRS") == null ? null : (UVS_VPRS) new UVS_VPRS().parseJson(getString(json, "UVS_VPRS"));
        uvsAux = getString(json, "UVS_AUX") == null ? null : (UVS_AUX) new UVS_AUX().parseJson(getString(json, "UVS_AUX"));
        uvsConnect = getString(json, "UVS_CONNECT") == null ? null : (UVS_CONNECT) new UVS_CONNECT().parseJson(getString(json, "UVS_CONNECT"));
        uvsDriving = getString(json, "UVS_DRIVING") == null ? null : (UVS_DRIVING) new UVS_DRIVING().parseJson(getString(json, "UVS_DRIVING"));
        uvsExt = getString(json, "UVS_EXT") == null ? null : (UVS_EXT) new UVS_EXT().parseJson(getString(json, "UVS_EXT"));
        uvsSync = getString(json, "UVS_SYNC") == null ? null : (UVS_SYNC) new UVS_SYNC().parseJson(getString(json, "UVS_SYNC"));
        uvsOil = getString(json, "UVS_OIL") == null ? null : (UVS_OIL) new UVS_OIL().parseJson(getString(json, "UVS_OIL"));
        uvsDevice = getString(json, "UVS_DEVICE") == null ? null : (UVS_DEVICE) new UVS_DEVICE().parseJson(getString(json, "UVS_DEVICE"));
        // Reading "_lct" back with the same millisecond pattern that _toJson writes restores the
        // pending-change flag when settings are loaded from the config store.
        localChangedTime = getTime(json, "_lct", "yyyy-MM-dd HH:mm:ss.SSS");
    }

    @Override
    protected void _toJson(JSONObject json) {
        try {
            // The last argument is the default value paired with each field: 0 for IDs and -1 for
            // the "not set" mute state.
            putInt(json, "U_ID", U_ID, 0);
            putInt(json, "UV_ID", UV_ID, 0);

            putInt(json, "UVS_MUTE", UVS_MUTE, -1);

            putTime(json, "UVS_LAST_TIME", uvsLastTime);
            put(json, "UVS_TIRE", uvsTire == null ? null : uvsTire.toJson());
            put(json, "UVS_NAVI", uvsNavi == null ? null : uvsNavi.toJson());
            put(json, "UVS_HUD", uvsHud == null ? null : uvsHud.toJson());
            put(json, "UVS_VOI_CUSTOM", uvsVoiCustom == null ? null : uvsVoiCustom.toJson());
            put(json, "UVS_VPRS", uvsVprs == null ? null : uvsVprs.toJson());
            put(json, "UVS_AUX", uvsAux == null ? null : uvsAux.toJson());
            put(json, "UVS_CONNECT", uvsConnect == null ? null : uvsConnect.toJson());
            put(json, "UVS_DRIVING", uvsDriving == null ? null : uvsDriving.toJson());
            put(json, "UVS_EXT", uvsExt == null ? null : uvsExt.toJson());
            put(json, "UVS_SYNC", uvsSync == null ? null : uvsSync.toJson());
            put(json, "UVS_OIL", uvsOil == null ? null : uvsOil.toJson());
            put(json, "UVS_DEVICE", uvsDevice == null ? null : uvsDevice.toJson());

            putTime(json, "_lct", localChangedTime, "yyyy-MM-dd HH:mm:ss.SSS");
            // 2 marks a write made on the phone and 3 a write made on the rearview device, as
            // chosen by setFrom.
            json.put("TYPE", isPhone ? 2 : 3);
        } catch (JSONException e) {
            // A JSONException is only printed, so the caller still gets the keys that were put
            // before the failure.
            e.printStackTrace();
        }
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

    public boolean isSilence() {
        // Both 0 and the unset value -1 read as not silent.
        return UVS_MUTE == 1;
    }

    public UVS setSilence(boolean isSilence) {
        this.UVS_MUTE = isSilence ? 1 : 0;
        return this;
    }

    public UVS_TIRE getUvsTire() {
        // A missing section yields a new default object that is not stored, so changes made to it
        // are lost unless it is passed back through setUvsTire. The same holds for every section
        // getter below.
        return uvsTire == null ? new UVS_TIRE() : uvsTire;
    }

    public UVS setUvsTire(UVS_TIRE uvsTire) {
        this.uvsTire = uvsTire;
        return this;
    }

    public UVS_NAVI getUvsNavi() {
        return uvsNavi == null ? new UVS_NAVI() : uvsNavi;
    }

    public UVS setUvsNavi(UVS_NAVI uvsNavi) {
        this.uvsNavi = uvsNavi;
        return this;
    }

    public UVS_HUD getUvsHud() {
        return uvsHud == null ? new UVS_HUD() : uvsHud;
    }

    public UVS setUvsHud(UVS_HUD uvsHud) {
        this.uvsHud = uvsHud;
        return this;
    }

    public UVS_VOI_CUSTOM getUvsVoiCustom() {
        return uvsVoiCustom == null ? new UVS_VOI_CUSTOM() : uvsVoiCustom;
    }

    public UVS setUvsVoiCustom(UVS_VOI_CUSTOM uvsVoiCustom) {
        this.uvsVoiCustom = uvsVoiCustom;
        return this;
    }

    public UVS_VPRS getUvsVprs() {
        return uvsVprs == null ? new UVS_VPRS() : uvsVprs;
    }

    public UVS setUvsVprs(UVS_VPRS uvsVprs) {
        this.uvsVprs = uvsVprs;
        return this;
    }

    public UVS_AUX getUvsAux() {
        return uvsAux == null ? new UVS_AUX() : uvsAux;
    }

    public UVS setUvsAux(UVS_AUX uvsAux) {
        this.uvsAux = uvsAux;
        return this;
    }

    public UVS_CONNECT getUvsConnect() {
        return uvsConnect == null ? new UVS_CONNECT() : uvsConnect;
    }

    public UVS setUvsConnect(UVS_CONNECT uvsConnect) {
        this.uvsConnect = uvsConnect;
        return this;
    }

    public UVS_DRIVING getUvsDriving() {
        return uvsDriving == null ? new UVS_DRIVING() : uvsDriving;
    }

    public UVS setUvsDriving(UVS_DRIVING uvsDriving) {
        this.uvsDriving = uvsDriving;
        return this;
    }

    public UVS_EXT getUvsExt() {
        return uvsExt == null ? new UVS_EXT() : uvsExt;
    }

    public UVS setUvsExt(UVS_EXT uvsExt) {
        this.uvsExt = uvsExt;
        return this;
    }

    public UVS_SYNC getUvsSync() {
        return uvsSync == null ? new UVS_SYNC() : uvsSync;
    }

    public UVS setUvsSync(UVS_SYNC uvsSync) {
        this.uvsSync = uvsSync;
        return this;
    }

    public UVS_OIL getUvsOil() {
        return uvsOil == null ? new UVS_OIL() : uvsOil;
    }

    public UVS setUvsOil(UVS_OIL uvsOil) {
        this.uvsOil = uvsOil;
        return this;
    }

    public UVS_DEVICE getUvsDevice() {
        return uvsDevice == null ? new UVS_DEVICE() : uvsDevice;
    }

    public UVS setUvsDevice(UVS_DEVICE uvsDevice) {
        this.uvsDevice = uvsDevice;
        return this;
    }

    public Date getUvsLastTime() {
        return uvsLastTime;
    }

    private Date localChangedTime;

    /**
     * 状态被修改过（是否会被保存到服务器）
     */
    public void setDataSetChanged(boolean isChanged) {
        // The timestamp doubles as the flag: any non-null time means "changed and not yet
        // confirmed", and false clears it back to null.
        localChangedTime = isChanged ? new Date() : null;
    }

    public boolean isDataSetChanged() {
        return getLocalChangedTime() != null;
    }

    public Date getLocalChangedTime() {
        return localChangedTime;
    }

    /*
     * 判断是否自动连接
     */
    public static boolean isAutoConnect(Context context, UVS uvs) {
        if (uvs == null) return false;
        // On the rearview device itself, only the extension section decides.
        if (RearviewDeviceManager.isRearview(context)) return UVS_EXT.isAutoConnect(uvs.getUvsExt());
        return isAutoConnectOnPhone(context, uvs);
    }

    /*
     * 判断在手机端是否自动连接
     */
    private static boolean isAutoConnectOnPhone(Context context, UVS uvs) {
        // The rearview device is looked up by this settings object's vehicle ID, not by a vehicle
        // passed in.
        UserRearviewDevice rearviewDevice = UserRearviewDevice.getUserRearviewDevice(context, uvs.getUV_ID());
        // 如果有后视设备，则根据后视设备设备进行判断
        if (rearviewDevice != null && rearviewDevice.isLogin()) {
            // 后视设备自动连接时，手机端不自动连接
            return UVS_EXT.isAutoConnect(uvs.getUvsExt()) ? false : UVS_CONNECT.isAutoConnect(uvs.getUvsConnect());
        }
        // With no logged-in rearview device, the phone's own connect section decides. For example,
        // if the rearview device is logged in and its extension says auto-connect, this path
        // returns false even when the connect section says true.
        return UVS_CONNECT.isAutoConnect(uvs.getUvsConnect());
    }

    /**
     * 向服务器提交的更新
     */

    // 更新静音/非静音模式
    public final void updateDrivingSilence(Context mContext, USER_VEHICLE uv, boolean isSilience) {
        // The server-side update goes through UVS_AGENT first; the local mute flag changes
        // afterwards, without marking the data as changed.
        new UVS_AGENT().setSilence(isSilience).upload(mContext, uv);
        setSilence(isSilience);
    }

    public static int getTheme(UVS uvs) {
        // Never null-safe for uvs itself, but a missing driving section falls back to a default
        // UVS_DRIVING.
        return uvs.getUvsDriving().getTheme();
    }

    // 设置来源
    private UVS setFrom(Context mContext) {
        // Called right before each upload, so TYPE reflects the device running the upload.
        isPhone = !RearviewDeviceManager.isRearview(mContext);
        return this;
    }

    // 判断是否有新的（修改内容）
    private boolean changedDataSet(UVS newUvs) {
        // Merges newUvs into this object field by field and reports whether anything differed;
        // newUvs itself is not modified.
        if (newUvs == null) return false;
        boolean isChanged = false;
        // A mute value of -1 means the update did not touch mute; for example, a current value of
        // 0 and an incoming 1 switch it to 1 and count as a change.
        if (newUvs.UVS_MUTE != -1 && newUvs.UVS_MUTE != UVS_MUTE) {
            UVS_MUTE = newUvs.UVS_MUTE;
            isChanged = true;
        }
        // The tire, ext, sync, oil and device sections compare against a fresh default when the
        // current one is missing, so an incoming default-valued section counts as no change.
        if (newUvs.uvsTire != null && !newUvs.uvsTire.equals(uvsTire == null ? new UVS_TIRE() : uvsTire)) {
            if (uvsTire == null) uvsTire = new UVS_TIRE();
            // setData copies into the existing object rather than replacing it, so anything
            // holding a reference to this section sees the new values.
            uvsTire.setData(newUvs.uvsTire);
            isChanged = true;
        }
        // These sections compare against the raw field. Under the usual equals contract,
        // equals(null) is false, so any incoming section counts as a change when none is stored
        // yet.
        if (newUvs.uvsNavi != null && !newUvs.uvsNavi.equals(uvsNavi)) {
            if (uvsNavi == null) uvsNavi = new UVS_NAVI();
            uvsNavi.setData(newUvs.uvsNavi);
            isChanged = true;
        }
        if (newUvs.uvsHud != null && !newUvs.uvsHud.equals(uvsHud)) {
            if (uvsHud == null) uvsHud = new UVS_HUD();
            uvsHud.setData(newUvs.uvsHud);
            isChanged = true;
        }
        if (newUvs.uvsVoiCustom != null && !newUvs.uvsVoiCustom.equals(uvsVoiCustom)) {
            if (uvsVoiCustom == null) uvsVoiCustom = new UVS_VOI_CUSTOM();
            uvsVoiCustom.setData(newUvs.uvsVoiCustom);
            isChanged = true;
        }
        if (newUvs.uvsVprs != null && !newUvs.uvsVprs.equals(uvsVprs)) {
            if (uvsVprs == null) uvsVprs = new UVS_VPRS();
            uvsVprs.setData(newUvs.uvsVprs);
            isChanged = true;
        }
        if (newUvs.uvsAux != null && !newUvs.uvsAux.equals(uvsAux)) {
            if (uvsAux == null) uvsAux = new UVS_AUX();
            uvsAux.setData(newUvs.uvsAux);
            isChanged = true;
        }
        if (newUvs.uvsConnect != null && !newUvs.uvsConnect.equals(uvsConnect)) {
            if (uvsConnect == null) uvsConnect = new UVS_CONNECT();
            uvsConnect.setData(newUvs.uvsConnect);
            isChanged = true;
        }
        if (newUvs.uvsDriving != null && !newUvs.uvsDriving.equals(uvsDriving)) {
            if (uvsDriving == null) uvsDriving = new UVS_DRIVING();
            uvsDriving.setData(newUvs.uvsDriving);
            isChanged = true;
        }
        if (newUvs.uvsExt != null && !newUvs.uvsExt.equals(uvsExt == null ? new UVS_EXT() : uvsExt)) {
            if (uvsExt == null) uvsExt = new UVS_EXT();
            uvsExt.setData(newUvs.uvsExt);
            isChanged = true;
        }
        if (newUvs.uvsSync != null && !newUvs.uvsSync.equals(uvsSync == null ? new UVS_SYNC() : uvsSync)) {
            if (uvsSync == null) uvsSync = new UVS_SYNC();
            uvsSync.setData(newUvs.uvsSync);
            isChanged = true;
        }
        if (newUvs.uvsOil != null && !newUvs.uvsOil.equals(uvsOil == null ? new UVS_OIL() : uvsOil)) {
            if (uvsOil == null) uvsOil = new UVS_OIL();
            uvsOil.setData(newUvs.uvsOil);
            isChanged = true;
        }
        if (newUvs.uvsDevice != null && !newUvs.uvsDevice.equals(uvsDevice == null ? new UVS_DEVICE() : uvsDevice)) {
            if (uvsDevice == null) uvsDevice = new UVS_DEVICE();
            uvsDevice.setData(newUvs.uvsDevice);
            isChanged = true;
        }
        // Marks a pending change only when something was actually merged; an update equal to the
        // stored data leaves the flag untouched.
        if (isChanged) setDataSetChanged(true);
        return isChanged;
    }


    public static UVS getUvs(Context mContext, USER_VEHICLE uv) {
        // An ID of 0 is treated as "no vehicle" and yields null.
        if (uv == null || uv.getUV_ID() == 0) return null;
        // 获取uvs
        UVS uvs = uv.getVehicleSetting();
        if (uvs == null) {
            // Second lookup: the persisted JSON under "uvs_<UV_ID>".
            uvs = fromConfig(mContext, uv.getUV_ID());
            if (uvs == null) {
                // Last resort: build from the account-wide settings and flag the result as
                // changed, so it is stored and counted as pending.
                uvs = fromUserSetting(mContext, uv, USER_SETTING.getUserSetting());
                // 更新本地数据
                uvs.setDataSetChanged(true);
                toCache(mContext, uvs);
            } else {
                // 缓存中有数据，但是没有映射
                uv.setSetting(uvs);
            }
        }
        return uvs;
    }

    // 从用户设置生成uvs
    private static UVS fromUserSetting(Context mContext, USER_VEHICLE uv, USER_SETTING userSetting) {
        // Parsed once and shared by the section builders below; it is null when the user setting
        // has no common JSON.
        US_COMMON_JSON usCommonJSON = userSetting.getUS_COMMON_JSON() == null ? null : (US_COMMON_JSON) new US_COMMON_JSON().parseJson(userSetting.getUS_COMMON_JSON());
        UVS uvs = new UVS();
        uvs.setU_ID(uv.getU_ID());
        uvs.setUV_ID(uv.getUV_ID());
        uvs.setSilence(userSetting.getUS_SILENT_MODE());
        // The tire section is filled only when the vehicle's device version passes this check;
        // otherwise it stays null.
        if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(uv.getDEVICE()))) {
            // uvs is brand new, so these null checks always pass; each section is built once from
            // the legacy data.
            if (uvs.uvsTire == null) uvs.setUvsTire(UVS_TIRE.fromUserSetting(usCommonJSON));
        }
        if (uvs.uvsNavi == null) uvs.setUvsNavi(UVS_NAVI.fromUserSetting(UserDataOperation.getUserNaviSetting()));
        if (uvs.uvsHud == null) uvs.setUvsHud(UVS_HUD.fromUserSetting(userSetting, usCommonJSON));
        if (uvs.uvsVoiCustom == null) uvs.setUvsVoiCustom(UVS_VOI_CUSTOM.fromUserSetting(userSetting, usCommonJSON));
        if (uvs.uvsVprs == null) uvs.setUvsVprs(UVS_VPRS.fromUserSetting(usCommonJSON));
        if (uvs.uvsAux == null) uvs.setUvsAux(UVS_AUX.fromUserSetting(userSetting, usCommonJSON));
        if (uvs.uvsConnect == null) uvs.setUvsConnect(UVS_CONNECT.fromUserSetting(userSetting, usCommonJSON));
        if (uvs.uvsDriving == null) uvs.setUvsDriving(UVS_DRIVING.fromUserSetting(usCommonJSON));
        if (uvs.uvsExt == null) {
            // 获取设置参数
            String userSettingExtJson = CommonConfig.getRearviewUserSettingExt(mContext, uv.getU_ID());
            // The extension section is created only when extension settings were stored for this
            // user in CommonConfig.
            if (userSettingExtJson != null)
                uvs.setUvsExt(UVS_EXT.fromUserSetting((UserSettingExtra) new UserSettingExtra().parseJson(userSettingExtJson)));
        }
        if (uvs.uvsSync == null) {
            String us_syncJon = userSetting.getUS_SYNC_JSON();
            // Sync is built only when the legacy sync JSON exists.
            if (us_syncJon != null) {
                uvs.setUvsSync(UVS_SYNC.fromUserSetting((US_SYNC_JSON) new US_SYNC_JSON().parseJson(us_syncJon)));
            }
        }
        if (uvs.uvsOil == null) uvs.setUvsOil(UVS_OIL.fromUserSetting(usCommonJSON));
        return uvs;
    }

    // 上传修改数据（上传到后台）
    private boolean _uploadChanged(Context mContext) {
        // 修改本地数据
        setDataSetChanged(true);
        UVS localUvs = fromCache(mContext, getUV_ID());
        // 没有获取到本地数据
        if (localUvs == null) {
            // With no stored copy, this object becomes the stored copy and is uploaded as a whole.
            toCache(mContext, this);
            upload(mContext);
            return true;
        }
        // 发现本地有未成功标记
        else if (localUvs.isDataSetChanged()) {
            // A stored copy that still carries a pending change absorbs the new edits and is
            // uploaded in full. This branch returns false even when it uploads.
            if (localUvs.changedDataSet(this))
                toCache(mContext, localUvs);
            new UserVehicleSettingUploadTask(localUvs.setFrom(mContext)).start();
            return false;
        }
        // 判断是否有改变
        else if (localUvs.changedDataSet(this)) {
            toCache(mContext, localUvs);
            // With no pending change, an upload starts only if the merge found a difference; the
            // task gets both the merged stored copy and this edited copy.
            new UserVehicleSettingUploadTask(localUvs, setFrom(mContext)).start();
            return true;
        }
        return false;
    }

    // 上传
    public void upload(Context mContext) {
        // setFrom is applied first so TYPE is correct when the task serializes this object.
        new UserVehicleSettingUploadTask(setFrom(mContext)).start();
    }

    // 根据uv提交
    boolean uploadChanged(Context mContext, USER_VEHICLE uv) {

        // Returns true only when _uploadChanged reports an upload of new data.
        if (uv == null || uv.getUV_ID() == 0) return false;
        // 有uvsExt的话，判断是否已连接后视设备
        if (uvsExt != null && !RearviewDeviceManager.isRearview(mContext)) {
            UserRearviewDevice rearviewDevice = UserRearviewDevice.getUserRearviewDevice(mContext, uv.getUV_ID());
            // 没有连接到后视，就不上传后视扩展
            if (rearviewDevice == null || !rearviewDevice.isLogin()) uvsExt = null;
        }
        return _uploadChanged(mContext);
    }

    // 存储到文件
    public static boolean toConfig(Context mContext, UVS uvs) {
        // Requires a positive vehicle ID; for example, UV_ID 42 is stored under the key "uvs_42".
        // The result is false when nothing is written.
        return uvs != null && uvs.getUV_ID() > 0 && getConfigAgent(mContext).putString(
                "uvs_" + uvs.getUV_ID(), uvs.toJson());
    }

    // 从文件中获取
    public static UVS fromConfig(Context mContext, int UV_ID) {
        // An ID of 0 skips the lookup and returns null.
        String uvsJson = UV_ID == 0 ? null : getConfigAgent(mContext).getString("uvs_" + UV_ID);
        return uvsJson == null ? null : (UVS) new UVS().parseJson(uvsJson);
    }

    private static ConfigAgent getConfigAgent(Context mContext) {
        // Every call builds a new agent over the same "uvs" store.
        return new ConfigAgent(mContext, "uvs");
    }

    // 存储到缓存
    private static void toCache(Context context, UVS uvs) {
        // 保存到本地文件
        toConfig(context, uvs);
        // After saving, the same object is attached to the in-memory vehicle if one is loaded,
        // keeping memory and file in step.
        USER_VEHICLE uv = VehicleControler.getVehicleById(uvs.getUV_ID());
        if (uv != null) uv.setSetting(uvs);
    }

    // 从缓存获取
    private static UVS fromCache(Context context, int UV_ID) {
        USER_VEHICLE uv = VehicleControler.getVehicleById(UV_ID);
        // The in-memory settings are preferred; the config store is read only when the vehicle is
        // not loaded or has no settings attached.
        UVS uvs = uv != null ? uv.getVehicleSetting() : null;
        return uvs == null ? fromConfig(context, UV_ID) : uvs;
    }

    // 判断是否自动连接(根据uv判断，主页使用)
    public static boolean isAutoConnect(Context mContext, USER_VEHICLE uv) {
        // Only checks that a vehicle was given; the settings themselves are not consulted here.
        return uv != null;
    }
}
