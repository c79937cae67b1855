/*
 * Replacement for the app's web server: the in-memory store behind localserver.LocalServer.
 * Accounts (passwords kept as the MD5 text the app sends), issued SMS codes, vehicles, devices,
 * settings, routes, trouble codes, app versions and speed cameras live here for the life of the server.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {

    /** An SMS code stays valid this long. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    static final class Account {
        int id;
        String account;
        String mobile;
        String passwordMd5;
        String token;
        String nickname;
        String openid;
        String avatar;
        Date created = new Date();
        JSONObject setting;
    }

    static final class Code {
        final String code;
        final long issued;

        Code(String code, long issued) {
            this.code = code;
            this.issued = issued;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    /** Vehicles by UV_ID; each carries U_ID. */
    final Map<Integer, JSONObject> vehicles = new LinkedHashMap<>();
    /** Vehicle settings (UVS) by UV_ID. */
    final Map<Integer, JSONObject> vehicleSettings = new HashMap<>();
    /** Sync flags by UV_ID. */
    final Map<Integer, JSONObject> syncFlags = new HashMap<>();
    /** Devices by D_MARK_CODE; a bound device carries U_ID and UV_ID. */
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Routes by R_ID. */
    final Map<Integer, JSONObject> routes = new LinkedHashMap<>();
    /** Ignored trouble codes, by UV_ID. */
    final Map<Integer, List<JSONObject>> troubleIgnores = new HashMap<>();
    /** Route trouble records, by UV_ID, latest last. */
    final Map<Integer, List<JSONObject>> routeTroubles = new HashMap<>();
    /** Trouble-code clear records. */
    final List<JSONObject> clearRecords = new ArrayList<>();
    /** Last car stop of each vehicle. */
    final Map<Integer, JSONObject> lastStops = new HashMap<>();
    /** Places the map search finds: name, address, AMap point (lat, lng) and AMap type code. */
    final List<JSONObject> places = new ArrayList<>();
    /** Other records the app adds (events, error logs, app versions), by kind. */
    final Map<String, List<JSONObject>> records = new HashMap<>();
    /** Published app versions by "phoneType/versionType". */
    final Map<String, JSONObject> appVersions = new HashMap<>();
    /** Published firmware: the HUD's (FirmwareHudConfig fields, FHC_NAME its version) and the box's (FirmwareVersionConfig fields, FVC_VERSION). */
    final List<JSONObject> firmwares = new ArrayList<>();
    /** Files uploaded, by relative path. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Vehicle dictionary rows (DVN_ID, DVN_BRAND, DVN_SERIES, DVN_TYPE, DVN_NOTICE_DATE). */
    final List<JSONObject> dictionary = new ArrayList<>();
    /** Speed cameras (DC_ID, DC_TYPE, DC_ANGLE, DC_SPEEDLIMIT, LAT, LNG) the camera dictionary is built from. */
    final List<JSONObject> cameras = new ArrayList<>();
    /** QR login codes shown by mirrors or the web page: MIRROR, UVML_TYPE, then U_ID, STATUS, UV_ID. */
    final Map<String, JSONObject> qrCodes = new HashMap<>();
    /** Lines the server's analysis learned from each user's trips, by U_ID, with their grids. */
    final Map<Integer, List<JSONObject>> commonLines = new HashMap<>();
    /** The trips that analysis read (start, end, end address), by U_ID. */
    final Map<Integer, List<JSONObject>> analysisRoutes = new HashMap<>();
    /** Maintenance data (USER_MAINTAIN_NEXTs, USER_MAINTAIN_RECOMMEND, USER_VEHICLE) of each vehicle, by UV_ID. */
    final Map<Integer, JSONObject> maintainData = new HashMap<>();

    synchronized int nextId() {
        return nextId++;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(Locale.US, "%02x", b));
        return sb.toString();
    }

    /** Issues a fresh six-digit code for a mobile number, replacing any earlier one. */
    public synchronized String issueCode(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, System.currentTimeMillis()));
        return code;
    }

    /** The code last issued to a mobile number, or null (what the phone would have received). */
    public synchronized String lastCode(String mobile) {
        Code code = codes.get(mobile);
        return code == null ? null : code.code;
    }

    synchronized boolean checkCode(String mobile, String code) {
        Code issued = codes.get(mobile);
        return issued != null && code != null && issued.code.equals(code)
                && System.currentTimeMillis() - issued.issued < CODE_LIFETIME_MS;
    }

    /** Adds an account; the password is the MD5 text the app sends. Returns its U_ID. */
    public synchronized int addAccount(String account, String mobile, String passwordMd5) {
        Account a = new Account();
        a.id = nextId();
        a.account = account;
        a.mobile = mobile;
        a.passwordMd5 = passwordMd5 == null ? null : passwordMd5.toLowerCase(Locale.US);
        a.nickname = account != null ? account : mobile;
        accounts.put(a.id, a);
        return a.id;
    }

    /**
     * A QR login code as a rearview mirror (mirror true, with its UVML_TYPE) or the old login
     * page shows it, for the app to scan.
     */
    public synchronized void addQrCode(String code, boolean mirror, int type) {
        try {
            qrCodes.put(code, new JSONObject().put("MIRROR", mirror).put("UVML_TYPE", type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a place at an AMap (GCJ-02) point with its AMap type code (such as "010100", a filling station). */
    public synchronized void addPlace(String name, String address, double lat, double lng, String type) throws JSONException {
        places.add(new JSONObject().put("name", name).put("address", address).put("lat", lat).put("lng", lng).put("type", type));
    }

    /** Publishes an app version (AppVersion fields) for a phone type and version type. */
    public synchronized void publishAppVersion(int phoneType, int versionType, JSONObject version) {
        appVersions.put(phoneType + "/" + versionType, version);
    }

    /** Publishes a HUD or box firmware (fields as above, its file's address in FHC_URL or FVC_URL). */
    public synchronized void publishFirmware(JSONObject firmware) {
        firmwares.add(firmware);
    }

    /** Adds a row to the vehicle dictionary; its model year is the name's leading "YYYY款", else 0. Returns its DVN_ID. */
    public synchronized int addDictVehicle(String brand, String series, String name) {
        int id = nextId();
        try {
            dictionary.add(new JSONObject().put("DVN_ID", id).put("DVN_BRAND", brand)
                    .put("DVN_SERIES", series).put("DVN_TYPE", name)
                    .put("DVN_NOTICE_DATE", name.matches("\\d{4}款.*") ? Integer.parseInt(name.substring(0, 4)) : 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /**
     * Adds a speed camera of a CameraType with its speed limit, facing angle (degrees; 361: either
     * way) at a point in the drive's (Baidu) coordinates, as the app's camera search gives it back.
     * Returns its DC_ID.
     */
    public synchronized int addCamera(int type, int angle, int speedLimit, double lat, double lng) throws JSONException {
        int id = nextId();
        cameras.add(new JSONObject().put("DC_ID", id).put("DC_TYPE", type).put("DC_ANGLE", angle)
                .put("DC_SPEEDLIMIT", speedLimit).put("LAT", lat).put("LNG", lng));
        return id;
    }

    synchronized Account findByAccountOrMobile(String name) {
        if (name == null) return null;
        for (Account a : accounts.values()) {
            if (name.equals(a.account) || name.equals(a.mobile)) return a;
        }
        return null;
    }

    synchronized Account findByToken(String token) {
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) return a;
        }
        return null;
    }

    synchronized List<JSONObject> vehiclesOf(int uId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : vehicles.values()) {
            if (v.optInt("U_ID") == uId) list.add(v);
        }
        return list;
    }

    synchronized JSONObject dict(int dvnId) {
        for (JSONObject d : dictionary) {
            if (d.optInt("DVN_ID") == dvnId) return d;
        }
        return null;
    }

    synchronized void addRecord(String kind, JSONObject record) {
        List<JSONObject> list = records.get(kind);
        if (list == null) records.put(kind, list = new ArrayList<>());
        list.add(record);
    }

    /** The user as the app reads it, with a new token when asked. */
    synchronized JSONObject userJson(Account a) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("U_ID", a.id);
        user.put("U_ACCOUNT", a.account);
        user.put("U_MOBILE", a.mobile);
        user.put("U_NICKNAME", a.nickname);
        user.put("U_USERAVATAR", a.avatar);
        user.put("U_ACCESS_TOKEN", a.token);
        user.put("U_TYPE", 1);
        user.put("U_TIME", formatTime(a.created));
        user.put("U_CURRENT_TIME", formatTime(new Date()));
        user.put("SAFE_FLAG", a.passwordMd5 != null ? 1 : 0);
        if (a.setting != null) user.put("USER_SETTING", a.setting);
        JSONArray list = new JSONArray();
        for (JSONObject v : vehiclesOf(a.id)) list.put(vehicleJson(v));
        user.put("USER_VEHICLEs", list);
        return user;
    }

    /** A vehicle with its dictionary entry and bound device. */
    synchronized JSONObject vehicleJson(JSONObject v) throws JSONException {
        JSONObject out = new JSONObject(v.toString());
        JSONObject d = dict(v.optInt("DVN_ID"));
        if (d != null) {
            out.put("DICT_VEHICLE_NEW", d);
            // the vehicle's own name fields, joined from its dictionary row as the app reads them
            out.put("DB_NAME", d.optString("DVN_BRAND", null)).put("DVS_NAME", d.optString("DVN_SERIES", null))
                    .put("DV_MODEL", d.optString("DVN_TYPE", null)).put("DB_LOGO_NEW", d.optString("DVN_BRAND_LOGO", null));
        }
        for (JSONObject device : devices.values()) {
            if (device.optInt("UV_ID") == v.optInt("UV_ID")) {
                out.put(device.optBoolean("_HUD") ? "HUD" : "DEVICE", device);
            }
        }
        return out;
    }

    /** Adds a vehicle to an account, as the app's vehicle update call does. Returns its UV_ID. */
    public synchronized int addVehicle(int uId, JSONObject fields) throws JSONException {
        JSONObject v = new JSONObject(fields.toString());
        int uvId = nextId();
        v.put("UV_ID", uvId).put("U_ID", uId).put("UV_TIME", formatTime(new Date()));
        vehicles.put(uvId, v);
        return uvId;
    }

    /** A device that is made but bound to no vehicle yet (a box or HUD on the shelf). */
    public synchronized void addDevice(String markCode, boolean hud) throws JSONException {
        devices.put(markCode, new JSONObject().put("D_MARK_CODE", markCode).put("_HUD", hud));
    }

    /** Binds the device with this mark code to a vehicle, as the app's bind calls do. */
    public synchronized void bindDevice(int uvId, String markCode, boolean hud, JSONObject fields) throws JSONException {
        JSONObject d = fields == null ? new JSONObject() : new JSONObject(fields.toString());
        d.put("D_MARK_CODE", markCode).put("U_ID", vehicles.get(uvId).optInt("U_ID")).put("UV_ID", uvId).put("_HUD", hud);
        devices.put(markCode, d);
    }

    /** The files uploaded into a folder (such as "files/log/"), by path. */
    public synchronized Map<String, byte[]> filesIn(String folder) {
        Map<String, byte[]> found = new HashMap<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (file.getKey().startsWith(folder)) found.put(file.getKey(), file.getValue());
        }
        return found;
    }

    /** A copy of the route stored under this R_ID (as the app uploaded it), or null. */
    public synchronized JSONObject route(int rId) throws JSONException {
        JSONObject r = routes.get(rId);
        return r == null ? null : new JSONObject(r.toString());
    }

    /** A line the analysis learned for a user (UCL_* fields and GRIDs); returns its UCL_ID. */
    public synchronized int addCommonLine(int uId, JSONObject fields) throws JSONException {
        JSONObject line = new JSONObject(fields.toString());
        int id = nextId();
        line.put("UCL_ID", id).put("U_ID", uId).put("UCL_UPDATE_TIME", formatTime(new Date()));
        List<JSONObject> lines = commonLines.get(uId);
        if (lines == null) commonLines.put(uId, lines = new ArrayList<>());
        lines.add(line);
        return id;
    }

    /** A trip of a user as the analysis keeps it (R_START_*, R_END_*); returns its R_ID. */
    public synchronized int addAnalysisRoute(int uId, JSONObject fields) throws JSONException {
        JSONObject trip = new JSONObject(fields.toString());
        int id = nextId();
        trip.put("R_ID", id).put("U_ID", uId);
        List<JSONObject> trips = analysisRoutes.get(uId);
        if (trips == null) analysisRoutes.put(uId, trips = new ArrayList<>());
        trips.add(trip);
        return id;
    }

    /** The maintenance data the server holds for a vehicle, as its maintenance cycle call answers it. */
    public synchronized void setMaintainData(int uvId, JSONObject data) throws JSONException {
        maintainData.put(uvId, new JSONObject(data.toString()));
    }

    static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
