/*
 * Reads the old user-wide settings JSON and turns it into the per-vehicle setting objects.
 * fromJson parses three nested sections into typed fields and copies the listed flat keys into a
 * private JSONObject. Each getUvs method then builds its UVS object only when at least one of its
 * keys is present, and sets only the present ones. toJson writes back only what was kept, so a
 * round trip keeps absent keys absent. fromJson must run before the getters; otherwise they all
 * see empty state and return null.
 */
package com.prirevan.gooddriver.model.json;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.old.US_TIME;
import com.prirevan.gooddriver.model.json.setting.old.US_TIRE;
import com.prirevan.gooddriver.model.json.setting.old.US_VOICE_CUSTOM;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_AUX;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_CONNECT;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_DRIVING;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_OIL;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VPRS;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user-wide settings of the old format (USER_SETTING.US_COMMON_JSON), read once to build the
 * per-vehicle settings (UVS) of a vehicle that has none yet. A key that is missing leaves the new
 * setting at its default; the getters return null when the old JSON holds nothing for a section.
 */
public class US_COMMON_JSON extends BaseJson
{
    private US_TIRE US_TIRE = null;
    private List<US_VOICE_CUSTOM> US_VOICE_CUSTOMs = null;
    private US_TIME US_CONNECT_TIME = null;

    /**
     * The old flat switches, kept as read (a missing key stays absent).
     */
    private JSONObject switches = new JSONObject();

    /**
     * Only these keys are copied in fromJson and written in toJson. Any other top-level key of the
     * old JSON is dropped, so a new switch needs its key added here.
     */
    private static final String[] SWITCH_KEYS = {"VOICE_DTC", "VOICE_ECT", "VOICE_VOLTAGE", "VOICE_FLI", "VOICE_GPS",
            "VOICE_VSS", "VOICE_ALARM", "VOICE_GEAR", "TURN_NORMAL", "TURN_FIERCE", "ACC_OPP", "AUTO_CONNECT",
            "HUD_REFLECT", "HUD_AUTO_SCROLL", "ROAD_SILENCE", "GAS_TYPE", "GAS_PRICE", "START_PAGE"};

    private boolean has(String key)
    {
        return switches.has(key);
    }

    /**
     * Each caller checks has first, so this false default is not what marks a key absent.
     */
    private boolean state(String key)
    {
        return getBoolean(switches, key, false);
    }

    public UVS_TIRE getUvsTire()
    {
        return US_TIRE == null ? null : US_TIRE.getUvsTire();
    }

    public UVS_OIL getUvsOil()
    {
        // Example: old JSON with GAS_PRICE 7.5 and no GAS_TYPE gives a UVS_OIL whose price is 7.5
        // and whose gas type keeps its default. With neither key, the method returns null.
        if (!has("GAS_TYPE") && !has("GAS_PRICE")) return null;
        UVS_OIL oil = new UVS_OIL();
        if (has("GAS_TYPE")) oil.setGasType(getString(switches, "GAS_TYPE"));
        if (has("GAS_PRICE")) oil.setPrice(getFloat(switches, "GAS_PRICE", 0));
        return oil;
    }

    public UVS_AUX getUvsAux()
    {
        if (!has("VOICE_ALARM") && !has("VOICE_GEAR")) return null;
        UVS_AUX aux = new UVS_AUX();
        if (has("VOICE_ALARM")) aux.setVoiceAlarm(state("VOICE_ALARM"));
        if (has("VOICE_GEAR")) aux.setVoiceGear(state("VOICE_GEAR"));
        return aux;
    }

    public UVS_VPRS getUvsVprs()
    {
        if (!has("TURN_NORMAL") && !has("TURN_FIERCE") && !has("ACC_OPP")) return null;
        UVS_VPRS vprs = new UVS_VPRS();
        if (has("TURN_NORMAL")) vprs.setTurnNormal(state("TURN_NORMAL"));
        if (has("TURN_FIERCE")) vprs.setTurnFierce(state("TURN_FIERCE"));
        if (has("ACC_OPP")) vprs.setAccOpp(state("ACC_OPP"));
        return vprs;
    }

    public UVS_CONNECT getUvsConnect()
    {
        // The connection section counts as present if either the flat AUTO_CONNECT key or the
        // nested US_CONNECT_TIME object was read.
        if (!has("AUTO_CONNECT") && US_CONNECT_TIME == null) return null;
        UVS_CONNECT connect = new UVS_CONNECT();
        if (has("AUTO_CONNECT")) connect.setAutoConnect(state("AUTO_CONNECT"));
        if (US_CONNECT_TIME != null) connect.setAutoConnectTime(US_CONNECT_TIME.getUvsTime());
        return connect;
    }

    public UVS_HUD getUvsHud()
    {
        if (!has("HUD_REFLECT") && !has("HUD_AUTO_SCROLL")) return null;
        UVS_HUD hud = new UVS_HUD();
        if (has("HUD_REFLECT")) hud.setReflect(state("HUD_REFLECT"));
        if (has("HUD_AUTO_SCROLL")) hud.setAutoScroll(state("HUD_AUTO_SCROLL"));
        return hud;
    }

    public UVS_DRIVING getUvsDriving()
    {
        if (!has("ROAD_SILENCE") && !has("START_PAGE")) return null;
        UVS_DRIVING driving = new UVS_DRIVING();
        if (has("ROAD_SILENCE")) driving.setRoadSilence(state("ROAD_SILENCE"));
        if (has("START_PAGE")) driving.setStartPage(getInt(switches, "START_PAGE", 0));
        return driving;
    }

    /**
     * Writes the old voice switches and custom prompts that are present into uvc.
     */
    public void toUvsVoiCustom(UVS_VOI_CUSTOM uvc)
    {
        if (uvc == null) return;
        if (has("VOICE_DTC")) uvc.setVoiceDtc(state("VOICE_DTC"));
        if (has("VOICE_ECT")) uvc.setVoiceEct(state("VOICE_ECT"));
        if (has("VOICE_VOLTAGE")) uvc.setVoiceVoltage(state("VOICE_VOLTAGE"));
        if (has("VOICE_FLI")) uvc.setVoiceFli(state("VOICE_FLI"));
        if (has("VOICE_GPS")) uvc.setVoiceGps(state("VOICE_GPS"));
        if (has("VOICE_VSS")) uvc.setVoiceVss(state("VOICE_VSS"));
        // setCustomList is called only when the old JSON had a US_VOICE_CUSTOM array; otherwise
        // uvc's list is not touched.
        if (US_VOICE_CUSTOMs != null) uvc.setCustomList(UVS_VOI_CUSTOM.UVS_CT.fromUserSetting(US_VOICE_CUSTOMs));
    }

    @Override
    protected void fromJson(JSONObject json)
    {
        try
        {
            // optJSONObject returns null for a missing key or a value of another type, so the
            // getJSONObject that follows does not throw in those cases.
            if (json.optJSONObject("US_TIRE") != null)
                US_TIRE = (US_TIRE) new US_TIRE().parseJson(json.getJSONObject("US_TIRE"));
            if (json.optJSONArray("US_VOICE_CUSTOM") != null)
                US_VOICE_CUSTOMs = parseList(json.getJSONArray("US_VOICE_CUSTOM"), US_VOICE_CUSTOM.class);
            if (json.optJSONObject("US_CONNECT_TIME") != null)
                US_CONNECT_TIME = (US_TIME) new US_TIME().parseJson(json.getJSONObject("US_CONNECT_TIME"));
            // Starting from a fresh object keeps switches from an earlier parse out of this one.
            switches = new JSONObject();
            for (String key : SWITCH_KEYS)
            {
                // A JSON null is skipped, so has later treats that key as absent. For example,
                // {"VOICE_GEAR": null} with no VOICE_ALARM leaves getUvsAux returning null.
                if (json.has(key) && !json.isNull(key)) switches.put(key, json.get(key));
            }
        } catch (JSONException e)
        {
            // On a JSONException, parsing stops where it failed. Sections read before that point
            // keep their new values, and the rest stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try
        {
            if (US_TIRE != null) json.put("US_TIRE", US_TIRE.toJsonObject());
            if (US_VOICE_CUSTOMs != null) json.put("US_VOICE_CUSTOM", toJsonArray(US_VOICE_CUSTOMs));
            if (US_CONNECT_TIME != null) json.put("US_CONNECT_TIME", US_CONNECT_TIME.toJsonObject());
            // switches holds only SWITCH_KEYS entries, so this writes back exactly the flat keys
            // that fromJson kept.
            for (String key : SWITCH_KEYS)
            {
                if (switches.has(key)) json.put(key, switches.get(key));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
