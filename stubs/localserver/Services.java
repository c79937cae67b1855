/*
 * Replacement for the app's web server: the services behind localserver.LocalServer, by path.
 * App services answer with the envelope {"code", "message", "data"}; the AMap (amap/...), Baidu
 * (baidu/...) and HUD check (hud-app/...) paths are plain stand-ins answering in those APIs' own
 * shapes.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class Services {

    static final int CODE_OK = 0;
    /** Mobile login: the WeChat account is not yet bound to a user. */
    static final int CODE_USER_BIND = 1;
    static final int CODE_NO_RECORD = 2;
    static final int CODE_BAD_REQUEST = 3;
    static final int CODE_WRONG_PASSWORD = 4;
    static final int CODE_TOKEN = 5;
    static final int CODE_WRONG_CODE = 6;
    static final int CODE_DEVICE = 7;
    /** No routes on the asked day. */
    static final int CODE_NO_ROUTE_DAY = 200001;

    static final class Reply {
        final String contentType;
        final byte[] body;

        private Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        static Reply ok(Object data) {
            JSONObject env = new JSONObject();
            try {
                env.put("code", CODE_OK);
                env.put("message", "");
                env.put("data", data == null ? JSONObject.NULL : data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json(env);
        }

        static Reply error(int code, String message) {
            JSONObject env = new JSONObject();
            try {
                env.put("code", code);
                env.put("message", message);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json(env);
        }

        static Reply json(JSONObject json) {
            return new Reply("application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(type, body);
        }
    }

    private final Store s;

    Services(Store store) {
        this.s = store;
    }

    Reply handle(String method, String path, Map<String, String> query, byte[] body, String contentType, String token)
            throws Exception {
        String[] p = path.split("/");
        String service = p.length > 0 ? p[0] : "";
        if (path.isEmpty()) return Reply.ok(Store.formatTime(new java.util.Date()));
        if (service.equals("amap")) return MapApis.amap(s, path.substring(5), query);
        if (service.equals("baidu")) return MapApis.baidu(s, path.substring(6), query);
        if (service.equals("hud-app")) return hudCheck(path, query, body);
        if (service.equals("files")) {
            byte[] file;
            synchronized (s) {
                file = s.files.get(path);
            }
            return file == null ? null : Reply.bytes("application/octet-stream", file);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return upload(service, Multipart.parse(contentType, body));
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        // a list body (DelTroubleCodeIgnores) is read as {"LIST": [...]}
        JSONObject in = text.isEmpty() ? new JSONObject()
                : text.startsWith("[") ? new JSONObject().put("LIST", new JSONArray(text)) : new JSONObject(text);
        // the token names the caller; services that need one check it themselves
        Store.Account caller = token == null ? null : s.findByToken(token);
        String name = p.length > 1 ? p[1] : "";
        synchronized (s) {
            Reply reply = service(service, name, p, in, caller);
            if (reply != null) return reply;
            // a service path of the app whose records this server does not keep: it has none
            if (SERVICES.contains(service)) return Reply.error(CODE_NO_RECORD, "没有记录");
            return null;
        }
    }

    private static final java.util.Set<String> SERVICES = new java.util.HashSet<>(java.util.Arrays.asList(
            "UserServices", "RouteServices", "OBDServices", "DeviceServices", "AppServices", "FirmwareServices",
            "DeviceService", "AnalyzeServices", "MaintainServices", "GooddriverServices", "TireServices",
            "VehicleServices", "UserNaviServices", "DemoUserServices", "UpdMaintain"));

    private Reply service(String service, String name, String[] p, JSONObject in, Store.Account caller) throws Exception {
        switch (service) {
            case "UserServices":
                return user(name, p, in, caller);
            case "RouteServices":
                return route(name, p, in);
            case "OBDServices":
                return obd(name, p, in);
            case "DeviceServices":
                return device(name, in);
            case "AppServices":
                return app(name, p, in);
            case "FirmwareServices":
                return firmware(name, p, in);
            case "AnalyzeServices":
                return analyze(name, p, in);
            case "MaintainServices":
                // GetUserMaintainWithCycle/<U_ID>/<UV_ID>: the vehicle's maintenance data, if held
                if (name.equals("GetUserMaintainWithCycle") && p.length > 3) {
                    JSONObject data = s.maintainData.get(Integer.parseInt(p[3]));
                    return data == null ? null : Reply.ok(data);
                }
                return null;
            case "DeviceService":
                if (name.equals("SetDeviceState") && p.length > 3) {
                    s.addRecord("DeviceState", new JSONObject().put("DEVICE", p[2]).put("STATE", Integer.parseInt(p[3])));
                    return Reply.ok(true);
                }
                return null;
            default:
                return null;
        }
    }

    // ---- users and vehicles ----

    private Reply user(String name, String[] p, JSONObject in, Store.Account caller) throws JSONException {
        switch (name) {
            case "Login2018": {
                Store.Account a = s.findByAccountOrMobile(in.optString("U_ACCOUNT", null));
                String password = in.optString("U_PASSWORD", "").toLowerCase(Locale.US);
                if (a == null) return Reply.error(CODE_WRONG_PASSWORD, "账号不存在");
                boolean ok = a.passwordMd5 != null && a.passwordMd5.equals(password);
                if (!ok && a.mobile != null) {
                    String code = s.lastCode(a.mobile);
                    ok = code != null && Md5.hex(code).equals(password) && s.checkCode(a.mobile, code);
                }
                if (!ok) return Reply.error(CODE_WRONG_PASSWORD, "账号或密码错误");
                return login(a);
            }
            case "LoginOrRegisterByMobile": {
                String mobile = in.optString("U_MOBILE", null);
                if (!s.checkCode(mobile, in.optString("UC_CODE", null))) return Reply.error(CODE_WRONG_CODE, "验证码错误或已过期");
                Store.Account a = s.findByAccountOrMobile(mobile);
                if (a == null) a = s.accounts.get(s.addAccount(null, mobile, null));
                String openid = in.optString("UA_OPENID", null);
                if (openid != null) a.openid = openid;
                s.codes.remove(mobile);
                return login(a);
            }
            case "AutoLoginByMobile": {
                Store.Account a = s.findByAccountOrMobile(in.optString("U_MOBILE", null));
                if (a == null) return Reply.error(CODE_NO_RECORD, "该手机号未注册");
                return login(a);
            }
            case "GetWeixinUserInfoByCode": {
                String code = p.length > 2 ? p[2] : "";
                JSONObject auth = new JSONObject().put("UA_OPENID", "wx-" + Md5.hex(code).substring(0, 16));
                for (Store.Account a : s.accounts.values()) {
                    if (auth.getString("UA_OPENID").equals(a.openid)) auth.put("U_ID", a.id);
                }
                return Reply.ok(auth);
            }
            case "LoginByWeixin": {
                String openid = in.optString("UA_OPENID", null);
                for (Store.Account a : s.accounts.values()) {
                    if (openid != null && openid.equals(a.openid)) return login(a);
                }
                return Reply.error(CODE_USER_BIND, "请先绑定手机号");
            }
            case "SendMobileCodeByType2018": {
                String mobile = in.optString("U_MOBILE", null);
                if (mobile == null || !mobile.matches("1\\d{10}")) return Reply.error(CODE_BAD_REQUEST, "手机号格式不正确");
                String code = s.issueCode(mobile);
                System.out.println("SMS to " + mobile + ": " + code);
                return Reply.ok(true);
            }
            case "CheckAccount": {
                Store.Account a = s.findByAccountOrMobile(in.optString("U_ACCOUNT", null));
                if (a == null) return Reply.error(CODE_NO_RECORD, "账号不存在");
                int type = (a.account != null ? 1 : 0) | (a.mobile != null ? 2 : 0);
                return Reply.ok(type);
            }
            case "FindPassWordByMobile": {
                String mobile = in.optString("U_MOBILE", null);
                if (s.findByAccountOrMobile(mobile) == null) return Reply.error(CODE_NO_RECORD, "该手机号未注册");
                if (!s.checkCode(mobile, in.optString("U_CODE", null))) return Reply.error(CODE_WRONG_CODE, "验证码错误或已过期");
                return Reply.ok(true);
            }
            case "UpdPasswordByCode": {
                String mobile = in.optString("U_MOBILE", null);
                Store.Account a = s.findByAccountOrMobile(mobile);
                if (a == null) return Reply.error(CODE_NO_RECORD, "该手机号未注册");
                if (!s.checkCode(mobile, in.optString("U_CODE", null))) return Reply.error(CODE_WRONG_CODE, "验证码错误或已过期");
                a.passwordMd5 = in.getString("U_PASSWORD").toLowerCase(Locale.US);
                s.codes.remove(mobile);
                return Reply.ok(true);
            }
            case "ResetPassword": {
                // the safe-question reset: this server keeps no safe questions
                Store.Account a = s.findByAccountOrMobile(in.optString("U_ACCOUNT", null));
                if (a == null) return Reply.error(CODE_NO_RECORD, "账号不存在");
                return Reply.error(CODE_NO_RECORD, "该账号未设置密保问题，请用手机验证码找回密码");
            }
            case "GetUserInfoByUserId": {
                Store.Account a = s.accounts.get(Integer.parseInt(p[2]));
                if (a == null) return Reply.error(CODE_NO_RECORD, "用户不存在");
                if (caller == null || caller.id != a.id) return Reply.error(CODE_TOKEN, "登录已失效，请重新登录");
                return Reply.ok(s.userJson(a));
            }
            case "UpdateUserNickname": {
                Store.Account a = s.accounts.get(in.optInt("U_ID"));
                if (a == null) return Reply.error(CODE_NO_RECORD, "用户不存在");
                a.nickname = in.optString("U_NICKNAME", a.nickname);
                return Reply.ok(true);
            }
            case "UpdUserSetting":
            case "UpdUserSettingByKey": {
                Store.Account a = s.accounts.get(in.optInt("U_ID"));
                if (a == null) return Reply.error(CODE_NO_RECORD, "用户不存在");
                if (a.setting == null || name.equals("UpdUserSetting")) a.setting = new JSONObject();
                merge(a.setting, in);
                return Reply.ok(name.equals("UpdUserSetting") ? (Object) true : a.setting);
            }
            case "UpdUserVehicle": {
                int uId = in.optInt("U_ID");
                if (!s.accounts.containsKey(uId)) return Reply.error(CODE_NO_RECORD, "用户不存在");
                if (in.optInt("DVN_ID") > 0 && s.dict(in.optInt("DVN_ID")) == null) return Reply.error(CODE_BAD_REQUEST, "车型不存在");
                int uvId = in.optInt("UV_ID");
                JSONObject v;
                if (uvId == 0) {
                    v = new JSONObject();
                    uvId = s.nextId();
                    v.put("UV_ID", uvId);
                    v.put("U_ID", uId);
                    v.put("UV_TIME", Store.formatTime(new java.util.Date()));
                    s.vehicles.put(uvId, v);
                } else {
                    v = s.vehicles.get(uvId);
                    if (v == null || v.optInt("U_ID") != uId) return Reply.error(CODE_NO_RECORD, "车辆不存在");
                }
                merge(v, in);
                v.put("UV_ID", uvId);
                return Reply.ok(s.vehicleJson(v));
            }
            case "UpdUserVehicleByKey":
            case "UpdUserVehicleParamesByKey": {
                JSONObject v = s.vehicles.get(in.optInt("UV_ID"));
                if (v == null) return Reply.error(CODE_NO_RECORD, "车辆不存在");
                merge(v, in);
                // a calibrated mileage is the vehicle's current one from now on
                if (in.has("UV_CORRECTION_KILO")) v.put("UV_CURRENT_MILEAGE", in.get("UV_CORRECTION_KILO"));
                return Reply.ok(true);
            }
            case "GetUserVehicleSetting": {
                JSONObject uvs = s.vehicleSettings.get(Integer.parseInt(p[3]));
                return uvs == null ? Reply.error(CODE_NO_RECORD, "没有记录") : Reply.ok(uvs);
            }
            case "UpdUserVehicleSetting": {
                int uvId = in.optInt("UV_ID");
                if (!s.vehicles.containsKey(uvId)) return Reply.error(CODE_NO_RECORD, "车辆不存在");
                JSONObject uvs = s.vehicleSettings.get(uvId);
                if (uvs == null) s.vehicleSettings.put(uvId, uvs = new JSONObject());
                merge(uvs, in);
                uvs.remove("TYPE");
                return Reply.ok(true);
            }
            case "GetBrands": {
                TreeMap<String, JSONObject> brands = new TreeMap<>();
                for (JSONObject d : s.dictionary) brands.put(d.getString("DVN_BRAND"), new JSONObject().put("DVN_BRAND", d.getString("DVN_BRAND")));
                return Reply.ok(new JSONArray(brands.values()));
            }
            case "GetSeries":
            case "GetVehicles": {
                TreeMap<String, JSONObject> rows = new TreeMap<>();
                for (JSONObject d : s.dictionary) {
                    if (!d.getString("DVN_BRAND").equals(in.optString("DVN_BRAND"))) continue;
                    if (name.equals("GetSeries")) {
                        rows.put(d.getString("DVN_SERIES"), new JSONObject().put("DVN_BRAND", d.get("DVN_BRAND")).put("DVN_SERIES", d.get("DVN_SERIES")));
                    } else if (d.getString("DVN_SERIES").equals(in.optString("DVN_SERIES"))) {
                        rows.put(String.format(Locale.US, "%08d", d.getInt("DVN_ID")), d);
                    }
                }
                return Reply.ok(new JSONArray(rows.values()));
            }
            case "SearchVehicles": {
                String key = in.optString("KEY", "");
                JSONArray series = new JSONArray();
                JSONArray models = new JSONArray();
                List<String> seen = new ArrayList<>();
                for (JSONObject d : s.dictionary) {
                    String text = d.getString("DVN_BRAND") + d.getString("DVN_SERIES") + d.optString("DVN_TYPE");
                    if (key.isEmpty() || !text.contains(key)) continue;
                    models.put(d);
                    String sk = d.getString("DVN_BRAND") + "/" + d.getString("DVN_SERIES");
                    if (!seen.contains(sk)) {
                        seen.add(sk);
                        series.put(new JSONObject().put("DVN_BRAND", d.get("DVN_BRAND")).put("DVN_SERIES", d.get("DVN_SERIES")));
                    }
                }
                return Reply.ok(new JSONObject().put("SERIESs", series).put("VEHICLEs", models));
            }
            case "BindingDevice":
                return bind(in, false);
            case "UnBindingDevice":
                return unbind(in);
            case "UpdDevice": {
                JSONObject d = s.devices.get(in.optString("D_MARK_CODE"));
                if (d == null) return Reply.error(CODE_DEVICE, "设备不存在");
                merge(d, in);
                return Reply.ok(true);
            }
            case "getUserSync":
            case "GetUserSyncData": {
                JSONObject flag = s.syncFlags.get(in.optInt("UV_ID"));
                return flag == null ? Reply.error(CODE_NO_RECORD, "没有记录") : Reply.ok(flag);
            }
            case "UpdateUserSync": {
                int uvId = in.optInt("UV_ID");
                JSONObject flag = s.syncFlags.get(uvId);
                if (flag == null) s.syncFlags.put(uvId, flag = new JSONObject());
                merge(flag, in);
                return Reply.ok(flag);
            }
            case "getLastCarStopInfo": {
                JSONObject stop = s.lastStops.get(in.optInt("UV_ID"));
                return stop == null ? Reply.error(CODE_NO_RECORD, "没有记录") : Reply.ok(stop);
            }
            case "updateLastCarStopInfo": {
                s.lastStops.put(in.optInt("UV_ID"), in);
                // the vehicle row answers the stop too, as the app reads it on its vehicles
                JSONObject v = s.vehicles.get(in.optInt("UV_ID"));
                if (v != null) v.put("UV_LAST_STATION", in.opt("UV_LAST_STATION")).put("UV_LAST_STAYTIME", in.opt("UV_LAST_STAYTIME"));
                return Reply.ok(true);
            }
            case "AddDrivingEvent":
            case "setDrivingStatus":
            case "UpdUserUsage":
                s.addRecord(name, in);
                return Reply.ok(name.equals("UpdUserUsage") ? in : (Object) true);
            case "AddUserClearHistory2018": {
                int id = s.nextId();
                s.clearRecords.add(in.put("UCH_ID", id));
                return Reply.ok(id);
            }
            case "scanQRCode":
            case "scanMirrorQRCode": {
                // UCL_ codes are the old phone-login codes, UVML_ codes the mirror's
                boolean mirror = name.equals("scanMirrorQRCode");
                JSONObject qr = s.qrCodes.get(in.optString(mirror ? "UVML_QR_CODE" : "UCL_QR_CODE", ""));
                if (qr == null || qr.optBoolean("MIRROR") != mirror) return Reply.error(CODE_NO_RECORD, "二维码已失效");
                qr.put("U_ID", in.optInt("U_ID"));
                return Reply.ok(mirror ? new JSONObject().put("UVML_TYPE", qr.optInt("UVML_TYPE")) : (Object) true);
            }
            case "confirmLogin":
            case "confirmMirrorLogin": {
                boolean mirror = name.equals("confirmMirrorLogin");
                String code = in.optString(mirror ? "UVML_QR_CODE" : "UCL_QR_CODE", "");
                JSONObject qr = s.qrCodes.get(code);
                if (qr == null || qr.optInt("U_ID") != in.optInt("U_ID")) return Reply.error(CODE_NO_RECORD, "二维码已失效");
                qr.put("STATUS", in.optInt(mirror ? "UVML_STATUS" : "UCL_STATUS"));
                if (mirror) qr.put("UV_ID", in.optInt("UV_ID"));
                return Reply.ok(true);
            }
            case "GetRearviewDevice": {
                // UserServices/GetRearviewDevice/{U_ID}/{UV_ID}: the mirror whose login was confirmed for the vehicle
                for (Map.Entry<String, JSONObject> e : s.qrCodes.entrySet()) {
                    JSONObject qr = e.getValue();
                    if (p.length > 3 && isMirrorOf(qr, Integer.parseInt(p[2]), Integer.parseInt(p[3])) && qr.optInt("STATUS") == 3) {
                        return Reply.ok(new JSONObject().put("URD_ID", e.getKey().hashCode() & 0xffff).put("URD_NAME", e.getKey())
                                .put("U_ID", qr.optInt("U_ID")).put("UV_ID", qr.optInt("UV_ID")).put("URD_STATE", 1));
                    }
                }
                return Reply.error(CODE_NO_RECORD, "没有登录的记录仪");
            }
            case "LogoutRearviewDevice": {
                boolean found = false;
                for (JSONObject qr : s.qrCodes.values()) {
                    if (isMirrorOf(qr, in.optInt("U_ID"), in.optInt("UV_ID"))) {
                        qr.put("STATUS", 0);
                        found = true;
                    }
                }
                return found ? Reply.ok(true) : Reply.error(CODE_NO_RECORD, "没有登录的记录仪");
            }
            default:
                return null;
        }
    }

    /** A mirror login code scanned by the user for the vehicle. */
    private static boolean isMirrorOf(JSONObject qr, int uId, int uvId) {
        return qr.optBoolean("MIRROR") && qr.optInt("U_ID") == uId && qr.optInt("UV_ID") == uvId;
    }

    private Reply login(Store.Account a) throws JSONException {
        a.token = s.newToken();
        return Reply.ok(s.userJson(a));
    }

    // ---- devices ----

    private Reply bind(JSONObject in, boolean hud) throws JSONException {
        String code = in.optString("D_MARK_CODE", "");
        JSONObject v = s.vehicles.get(in.optInt("UV_ID"));
        if (v == null || v.optInt("U_ID") != in.optInt("A_USE_ID")) return Reply.error(CODE_NO_RECORD, "车辆不存在");
        if (code.isEmpty()) return Reply.error(CODE_DEVICE, "设备码无效");
        JSONObject d = s.devices.get(code);
        if (d != null && d.optInt("UV_ID") > 0 && d.optInt("UV_ID") != v.optInt("UV_ID")) {
            return Reply.error(CODE_DEVICE, "该设备已被其他车辆绑定");
        }
        for (JSONObject other : s.devices.values()) {
            if (other != d && other.optInt("UV_ID") == v.optInt("UV_ID") && other.optBoolean("_HUD") == hud) other.put("UV_ID", 0);
        }
        if (d == null) s.devices.put(code, d = new JSONObject().put("D_MARK_CODE", code));
        d.put("U_ID", v.optInt("U_ID")).put("UV_ID", v.optInt("UV_ID")).put("_HUD", hud);
        return Reply.ok(d);
    }

    private Reply unbind(JSONObject in) throws JSONException {
        JSONObject d = s.devices.get(in.optString("D_MARK_CODE", ""));
        if (d == null || d.optInt("U_ID") != in.optInt("A_USE_ID")) return Reply.error(CODE_DEVICE, "设备未绑定");
        d.put("UV_ID", 0).put("U_ID", 0);
        return Reply.ok(true);
    }

    private Reply device(String name, JSONObject in) throws JSONException {
        switch (name) {
            case "BindHudDevice":
                return bind(in, true);
            case "UnBindHudDevice":
                return unbind(in);
            case "SearchDeviceByCode": {
                String code = in.optString("CODE", "");
                JSONObject d = s.devices.get(code);
                if (d == null) return Reply.error(CODE_NO_RECORD, "设备不存在");
                return Reply.ok(new JSONObject().put("CODE", code).put("NAME", d.optString("D_NAME", code))
                        .put("TYPE", d.optBoolean("_HUD") ? 4 : 1));
            }
            case "GetLastHudFirmware": {
                JSONObject newer = newerFirmware("FHC_NAME", in.optString("CURRENT_VERSION", null));
                return newer == null ? Reply.error(CODE_NO_RECORD, "没有新固件") : Reply.ok(new JSONObject().put("FIRMWARE_APPLICATION", newer));
            }
            case "AddHudUpdateHistory": {
                in.put("UFHUH_ID", s.nextId());
                s.addRecord(name, in);
                return Reply.ok(in);
            }
            default:
                return null;
        }
    }

    // ---- routes ----

    private Reply route(String name, String[] p, JSONObject in) throws JSONException {
        switch (name) {
            case "AddRoute": {
                if (!s.accounts.containsKey(in.optInt("U_ID"))) return Reply.error(CODE_NO_RECORD, "用户不存在");
                String start = in.optString("R_START_TIME", "");
                if (!start.matches("\\d{4}-\\d{2}-\\d{2}.*")) return Reply.error(CODE_BAD_REQUEST, "行程时间无效");
                for (JSONObject r : s.routes.values()) {
                    // the same local route sent again (a reply that was lost) is stored once
                    if (r.optInt("U_ID") == in.optInt("U_ID") && r.optInt("LR_ID") == in.optInt("LR_ID")
                            && r.optString("R_START_TIME").equals(start)) return Reply.ok(r);
                }
                int rId = s.nextId();
                in.put("R_ID", rId);
                // the drive's GPS track, kept as the route's line and as its map for the More tab's card
                JSONArray track = (JSONArray) in.remove("R_GPS_LINES");
                if (track != null && track.length() > 0) {
                    s.files.put("files/route/" + rId + ".png", MapImage.png(RouteTrack.keep(in, track), 669, 375, 0x19ACBE, 4));
                }
                s.routes.put(rId, in);
                return Reply.ok(in);
            }
            case "GetRoutesWithAnalyseByUId": {
                int uId = Integer.parseInt(p[2]);
                JSONArray list = new JSONArray();
                for (JSONObject r : s.routes.values()) {
                    if (r.optInt("U_ID") == uId && r.optString("R_START_TIME").startsWith(p[3])) list.put(r);
                }
                return list.length() == 0 ? Reply.error(CODE_NO_ROUTE_DAY, "当天没有行程") : Reply.ok(list);
            }
            case "GetALLRoutesTotalByUId": {
                int uId = Integer.parseInt(p[2]);
                TreeMap<String, JSONObject> months = new TreeMap<>();
                for (JSONObject r : s.routes.values()) {
                    if (r.optInt("U_ID") != uId) continue;
                    String day = r.getString("R_START_TIME").substring(0, 10);
                    JSONObject m = months.get(day.substring(0, 7));
                    if (m == null) {
                        // the month as a time the app reads (its first day), the days as yyyy-MM-dd
                        m = new JSONObject().put("DATE", day.substring(0, 7) + "-01 00:00:00").put("ROUTE_LIST", new JSONArray())
                                .put("AFCH_T_FUEL", 0d).put("AFCH_T_MILEAGE", 0d);
                        months.put(day.substring(0, 7), m);
                    }
                    JSONArray days = m.getJSONArray("ROUTE_LIST");
                    boolean has = false;
                    for (int i = 0; i < days.length(); i++) has |= day.equals(days.getString(i));
                    if (!has) days.put(day);
                    m.put("AFCH_T_FUEL", m.getDouble("AFCH_T_FUEL") + r.optDouble("R_FUEL", 0));
                    m.put("AFCH_T_MILEAGE", m.getDouble("AFCH_T_MILEAGE") + r.optDouble("R_MILEAGE", 0));
                }
                return Reply.ok(new JSONArray(months.descendingMap().values()));
            }
            case "GetRouteLatLngsJump": {
                // the line kept from the track the app uploaded with the route
                JSONObject r = s.routes.get(Integer.parseInt(p[2]));
                if (r == null || r.optString("R_LINE", "").isEmpty()) return Reply.error(CODE_NO_RECORD, "没有行程轨迹");
                return Reply.ok(new JSONObject().put("R_ID", r.getInt("R_ID")).put("ROUTE_LINE", r.getString("R_LINE"))
                        .put("ROUTE_SPEED", r.optString("R_SPEED_LIST", null)));
            }
            case "GetRouteMapPathByRid": {
                // the map of the route's track, drawn when it was uploaded
                String map = "files/route/" + p[2] + ".png";
                if (!s.files.containsKey(map)) return Reply.error(CODE_NO_RECORD, "没有行程地图");
                return Reply.ok(map);
            }
            default:
                return null;
        }
    }

    // ---- learned lines ----

    private Reply analyze(String name, String[] p, JSONObject in) throws JSONException {
        switch (name) {
            case "GetUserCommonLineListSimple": {
                // the lines changed since the app's last copy, without their grids
                String since = in.optString("UCL_UPDATE_TIME", "");
                JSONArray list = new JSONArray();
                List<JSONObject> lines = s.commonLines.get(in.optInt("U_ID"));
                for (JSONObject line : lines == null ? new ArrayList<JSONObject>() : lines) {
                    if (line.getString("UCL_UPDATE_TIME").compareTo(since) <= 0) continue;
                    JSONObject simple = new JSONObject(line.toString());
                    simple.remove("GRIDs");
                    list.put(simple);
                }
                return Reply.ok(list);
            }
            case "GetUserCommonLineById": {
                List<JSONObject> lines = p.length > 3 ? s.commonLines.get(Integer.parseInt(p[2])) : null;
                for (JSONObject line : lines == null ? new ArrayList<JSONObject>() : lines) {
                    if (line.getInt("UCL_ID") == Integer.parseInt(p[3])) return Reply.ok(line);
                }
                return Reply.error(CODE_NO_RECORD, "没有路线");
            }
            case "GetUserRouteList": {
                // the trips after the last one the app holds
                JSONArray list = new JSONArray();
                List<JSONObject> trips = p.length > 3 ? s.analysisRoutes.get(Integer.parseInt(p[2])) : null;
                for (JSONObject trip : trips == null ? new ArrayList<JSONObject>() : trips) {
                    if (trip.getLong("R_ID") > Long.parseLong(p[3])) list.put(trip);
                }
                return Reply.ok(list);
            }
            default:
                return null;
        }
    }

    // ---- trouble codes ----

    private Reply obd(String name, String[] p, JSONObject in) throws JSONException {
        switch (name) {
            case "getTroubleCodeIgnore": {
                List<JSONObject> list = s.troubleIgnores.get(Integer.parseInt(p[3]));
                return Reply.ok(list == null ? new JSONArray() : new JSONArray(list));
            }
            case "AddTroubleCodeIgnore": {
                int uvId = in.optInt("UV_ID");
                if (!s.vehicles.containsKey(uvId)) return Reply.error(CODE_NO_RECORD, "车辆不存在");
                List<JSONObject> list = s.troubleIgnores.get(uvId);
                if (list == null) s.troubleIgnores.put(uvId, list = new ArrayList<>());
                int id = s.nextId();
                in.put("VTCI_ID", id);
                list.add(in);
                return Reply.ok(id);
            }
            case "DelTroubleCodeIgnore":
            case "DelTroubleCodeIgnores": {
                JSONArray targets = in.has("LIST") ? in.getJSONArray("LIST") : new JSONArray().put(in);
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject target = targets.getJSONObject(i);
                    List<JSONObject> list = s.troubleIgnores.get(target.optInt("UV_ID"));
                    if (list == null) continue;
                    for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                        JSONObject ignore = it.next();
                        if (ignore.optInt("VTCI_ID") == target.optInt("VTCI_ID")
                                || ignore.optString("VTCI_CODE").equals(target.optString("VTCI_CODE", null))) it.remove();
                    }
                }
                return Reply.ok(true);
            }
            case "AddRouteTrouble": {
                int uvId = in.optInt("UV_ID");
                List<JSONObject> list = s.routeTroubles.get(uvId);
                if (list == null) s.routeTroubles.put(uvId, list = new ArrayList<>());
                int id = s.nextId();
                in.put("VRT_ID", id);
                list.add(in);
                return Reply.ok(id);
            }
            case "GetLastRouteTrouble": {
                List<JSONObject> list = s.routeTroubles.get(Integer.parseInt(p[3]));
                return list == null || list.isEmpty() ? Reply.error(CODE_NO_RECORD, "没有记录") : Reply.ok(list.get(list.size() - 1));
            }
            default:
                return null;
        }
    }

    // ---- firmware ----

    private Reply firmware(String name, String[] p, JSONObject in) throws JSONException {
        switch (name) {
            case "GetLastFirmwareVersion": {
                // the version the vehicle's box runs, as the app reported it
                String current = null;
                for (JSONObject d : s.devices.values()) {
                    if (d.optInt("UV_ID") == Integer.parseInt(p[3]) && !d.optBoolean("_HUD")) current = d.optString("D_ATI_VERSION", null);
                }
                JSONObject newer = newerFirmware("FVC_VERSION", current);
                return newer == null ? Reply.error(CODE_NO_RECORD, "没有新固件") : Reply.ok(newer);
            }
            case "GetFirmwareFunctionList":
            case "GetPurchaseRecordList":
                return Reply.ok(new JSONArray());
            case "AddUpdateHistory": {
                int id = s.nextId();
                s.addRecord(name, in.put("UFUH_ID", id));
                return Reply.ok(id);
            }
            case "UpdatePurchaseRecordAfterPay":
                return Reply.ok(false);
            default:
                return null;
        }
    }

    /** The newest published firmware with a version under key, when it is above current (or current is unknown). */
    private JSONObject newerFirmware(String key, String current) throws JSONException {
        JSONObject newest = null;
        for (JSONObject f : s.firmwares) {
            if (f.has(key) && (newest == null || compareVersions(f.getString(key), newest.getString(key)) > 0)) newest = f;
        }
        return newest != null && (current == null || compareVersions(newest.getString(key), current) > 0) ? newest : null;
    }

    /** Dotted versions compared part by part as numbers ("1.20" after "1.16"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    // ---- app versions and logs ----

    private Reply app(String name, String[] p, JSONObject in) throws Exception {
        switch (name) {
            case "GetLastAppVersion": {
                JSONObject version = s.appVersions.get(p[2] + "/" + p[3]);
                return version == null ? Reply.error(CODE_NO_RECORD, "没有新版本") : Reply.ok(version);
            }
            case "GetLastDictCameraVersion": {
                // the camera dictionary's version is the count of cameras it holds; each version's file is built once
                if (s.cameras.isEmpty()) return Reply.error(CODE_NO_RECORD, "没有电子眼数据");
                String file = "camera_" + s.cameras.size() + ".db";
                if (!s.files.containsKey("files/dict/" + file)) s.files.put("files/dict/" + file, CameraDict.build(s.cameras));
                return Reply.ok(new JSONObject().put("DV_VERSION", s.cameras.size()).put("DV_URL", "files/dict/" + file)
                        .put("DV_FILE", file));
            }
            case "AddUserAppVersion":
            case "AddAppErrorLog":
                s.addRecord(name, in);
                return Reply.ok(true);
            default:
                return null;
        }
    }

    private Reply upload(String name, Multipart form) throws JSONException {
        synchronized (s) {
            switch (name) {
                case "UploadUserAvatar": {
                    Store.Account a = s.accounts.get(Integer.parseInt(form.field("U_ID", "0")));
                    if (a == null || form.file == null) return Reply.error(CODE_BAD_REQUEST, "上传失败");
                    String path = "files/avatar/" + a.id + "_" + s.nextId() + ".jpg";
                    s.files.put(path, form.file);
                    a.avatar = path;
                    return Reply.ok(path);
                }
                case "UploadVoltage": {
                    if (form.file == null) return Reply.error(CODE_BAD_REQUEST, "上传失败");
                    s.files.put("files/voltage/" + form.fileName, form.file);
                    JSONObject history = new JSONObject().put("BVH_ID", s.nextId()).put("R_ID", 0);
                    s.addRecord(name, history);
                    return Reply.ok(history);
                }
                case "UploadLog": {
                    if (form.file == null) return Reply.error(CODE_BAD_REQUEST, "上传失败");
                    s.files.put("files/log/" + s.nextId() + "_" + form.fileName, form.file);
                    return Reply.ok(true);
                }
                default:
                    return null;
            }
        }
    }

    // ---- HUD check service ----

    private Reply hudCheck(String path, Map<String, String> query, byte[] body) throws Exception {
        Map<String, String> params = query;
        if (body.length > 0) params.putAll(LocalServer.parseQuery(new String(body, StandardCharsets.UTF_8)));
        String serial = params.get("serialNumber");
        JSONObject out = new JSONObject();
        synchronized (s) {
            JSONObject device = serial == null ? null : s.devices.get(serial);
            if (path.endsWith("checkIsValid")) {
                out.put("success", device != null);
                if (device == null) out.put("errorCode", "100").put("errorMsg", "该设备没有认证");
                else out.put("data", new JSONObject().put("softType", device.optInt("softType", 1)));
            } else if (path.endsWith("updateSoftType")) {
                if (device != null) device.put("softType", Integer.parseInt(params.get("type")));
                out.put("success", device != null);
            } else {
                return null;
            }
        }
        return Reply.json(out);
    }

    /** Copies every key of from into to. */
    static void merge(JSONObject to, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }
}
