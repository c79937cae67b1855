/*
 * Holds a vehicle's tire-pressure settings and turns stored table indexes into pressures in the
 * chosen display unit. The bar and kPa tables are derived once from the PSI tables when the class
 * loads, so all three line up index by index. values() and descValues() pick a table by P_UNIT,
 * and at() clamps the index so that any stored number yields a value. minIndex and maxIndex choose
 * between the picked threshold and the standing one, and the title methods convert PSI through
 * toUnit and formatByUnit. Fields travel to JSON under short keys, and _toJson repeats the
 * constructor defaults.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.US_COMMON_JSON;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tire pressure settings. The sensors report PSI, and the thresholds are kept as indexes into
 * PSI tables: P_MIN and P_MAX into P_PSI_VALUEs, P_DESC (slow-leak drop) into P_PSI_DESC_VALUEs.
 * P_MIN_ALT and P_MAX_ALT are the thresholds the user picked, as index + 1 (as the setting page
 * stores them); 0 means none picked: P_MIN / P_MAX stand and do not alarm (as US_TIRE keeps them).
 * P_UNIT chooses what is shown: 0 bar, 1 PSI, 2 kPa (the conversion ANALYZE_ROUTE_TIRE uses:
 * bar = psi / 14.5, kPa = psi * 6.895). P_ADJUST is the dynamic-balance correction in PSI, within
 * ±ADJUST_RANGE. US_EXCHANGE holds the tire rotation as four positions, e.g. "2,1,3,4".
 */
public class UVS_TIRE extends BaseUVSData
{
    public static final int UNIT_BAR = 0;
    public static final int UNIT_PSI = 1;
    public static final int UNIT_KPA = 2;

    /**
     * These factors serve the table builders and toUnit alike, so the tables and the titles agree.
     */
    public static final float PSI_PER_BAR = 14.5f;
    public static final float KPA_PER_PSI = 6.895f;

    /**
     * 报警阈值（psi）
     */
    public static final float[] P_PSI_VALUEs = {23, 26, 29, 32, 35, 38, 41, 44, 47, 50, 53};
    /**
     * Built from the PSI table: 23 psi gives 23 / 14.5 = 1.586, stored as 1.59 bar.
     */
    public static final float[] P_BAR_VALUEs = toBar(P_PSI_VALUEs);
    /**
     * 23 psi × 6.895 = 158.6, stored as 159 kPa.
     */
    public static final float[] P_KPA_VALUEs = toKpa(P_PSI_VALUEs);

    /**
     * 慢漏气阈值（psi）
     */
    public static final float[] P_PSI_DESC_VALUEs = {1.45f, 2.9f, 4.3f, 5.8f, 7.25f};
    /**
     * The default P_DESC of 2 selects 2.9 psi, which becomes 0.2 bar and 20 kPa.
     */
    public static final float[] P_BAR_DESC_VALUEs = toBar(P_PSI_DESC_VALUEs);
    public static final float[] P_KPA_DESC_VALUEs = toKpa(P_PSI_DESC_VALUEs);

    /**
     * 动平衡调整范围（psi）
     */
    public static final float ADJUST_RANGE = 3f;
    /**
     * 均衡报警的压差（psi）
     */
    public static final float BALANCE_PRESSURE = 4.3f;

    private int P_UNIT;
    private int P_MIN;
    private int P_MAX;
    private int P_MIN_ALT;
    private int P_MAX_ALT;
    private boolean P_BALANCE;
    private int P_DESC;
    private float P_ADJUST;
    private String US_EXCHANGE;
    private int T_HIGH;

    public UVS_TIRE()
    {
        this.P_UNIT = UNIT_BAR;
        // Index 1 is 26 psi and index 6 is 41 psi (2.83 bar).
        this.P_MIN = 1;
        this.P_MAX = 6;
        this.P_MIN_ALT = 0;
        this.P_MAX_ALT = 0;
        this.P_BALANCE = false;
        this.P_DESC = 2;
        this.P_ADJUST = 0;
        this.US_EXCHANGE = null;
        this.T_HIGH = 65;
    }

    private static float[] toBar(float[] psi)
    {
        float[] result = new float[psi.length];
        // Rounds to two decimals by multiplying by 100, rounding and dividing by 100.
        for (int i = 0; i < psi.length; i++) result[i] = Math.round(psi[i] / PSI_PER_BAR * 100) / 100f;
        return result;
    }

    private static float[] toKpa(float[] psi)
    {
        float[] result = new float[psi.length];
        // kPa values are rounded to whole numbers.
        for (int i = 0; i < psi.length; i++) result[i] = Math.round(psi[i] * KPA_PER_PSI);
        return result;
    }

    private static float at(float[] values, int index)
    {
        // Clamps the index into the table, so -1 reads the first entry and 15 reads the last (53
        // in P_PSI_VALUEs).
        return values[Math.max(0, Math.min(values.length - 1, index))];
    }

    private float[] values()
    {
        // Any unit other than PSI or kPa, including out-of-range numbers, falls back to bar.
        return P_UNIT == UNIT_PSI ? P_PSI_VALUEs : P_UNIT == UNIT_KPA ? P_KPA_VALUEs : P_BAR_VALUEs;
    }

    private float[] descValues()
    {
        return P_UNIT == UNIT_PSI ? P_PSI_DESC_VALUEs : P_UNIT == UNIT_KPA ? P_KPA_DESC_VALUEs : P_BAR_DESC_VALUEs;
    }

    // --------------------------------------- 单位 ------------------------------------------------

    public int getP_UNIT()
    {
        return P_UNIT;
    }

    public void setP_UNIT(int p_UNIT)
    {
        P_UNIT = p_UNIT;
    }

    public String getUnit()
    {
        return P_UNIT == UNIT_PSI ? "psi" : P_UNIT == UNIT_KPA ? "kPa" : "bar";
    }

    public String getUnitUpperCase()
    {
        // Locale.US keeps the case mapping fixed whatever the device language.
        return getUnit().toUpperCase(Locale.US);
    }

    // --------------------------------------- 阈值 ------------------------------------------------

    public void setP_MIN(int p_MIN)
    {
        P_MIN = p_MIN;
    }

    public void setP_MAX(int p_MAX)
    {
        P_MAX = p_MAX;
    }

    public void setP_MIN_ALT(int p_MIN_ALT)
    {
        P_MIN_ALT = p_MIN_ALT;
    }

    public void setP_MAX_ALT(int p_MAX_ALT)
    {
        P_MAX_ALT = p_MAX_ALT;
    }

    /**
     * The low threshold alarms once one is picked (P_MIN_ALT above 0); with 0 it is shown but does
     * not alarm.
     */
    public boolean isMinAlarm()
    {
        return P_MIN_ALT > 0;
    }

    public boolean isMaxAlarm()
    {
        return P_MAX_ALT > 0;
    }

    private int minIndex()
    {
        // With P_MIN_ALT at 3 the index is 2 (29 psi); with 0 it is P_MIN, by default 1 (26 psi).
        return P_MIN_ALT > 0 ? P_MIN_ALT - 1 : P_MIN;
    }

    private int maxIndex()
    {
        return P_MAX_ALT > 0 ? P_MAX_ALT - 1 : P_MAX;
    }

    public float getMinPressure()
    {
        // The result is in the display unit; the Psi variants below read the PSI table with the
        // same index.
        return at(values(), minIndex());
    }

    public float getMaxPressure()
    {
        return at(values(), maxIndex());
    }

    public float getMinPressurePsi()
    {
        return at(P_PSI_VALUEs, minIndex());
    }

    public float getMaxPressurePsi()
    {
        return at(P_PSI_VALUEs, maxIndex());
    }

    public int getP_DESC()
    {
        return P_DESC;
    }

    public void setP_DESC(int p_DESC)
    {
        P_DESC = p_DESC;
    }

    public float getDescPressure()
    {
        // P_DESC is a direct index; unlike the thresholds, it has no picked/standing pair.
        return at(descValues(), P_DESC);
    }

    public float getDescPressurePsi()
    {
        return at(P_PSI_DESC_VALUEs, P_DESC);
    }

    public boolean getP_BALANCE()
    {
        return P_BALANCE;
    }

    public void setP_BALANCE(boolean p_BALANCE)
    {
        P_BALANCE = p_BALANCE;
    }

    /**
     * Pressure difference (PSI) between the tires of one axle above which they are unbalanced.
     */
    public float getBalancePressure()
    {
        return BALANCE_PRESSURE;
    }

    public String getBalancePressureTitle()
    {
        // Converts the fixed 4.3 psi, giving "0.30bar", "4.3psi" or "29.6kPa".
        return formatByUnit(toUnit(BALANCE_PRESSURE)) + getUnit();
    }

    public int getT_HIGH()
    {
        return T_HIGH;
    }

    public void setT_HIGH(int t_HIGH)
    {
        T_HIGH = t_HIGH;
    }

    // --------------------------------------- 动平衡 ----------------------------------------------

    public float getP_ADJUST()
    {
        return P_ADJUST;
    }

    public void setP_ADJUST(float p_ADJUST)
    {
        P_ADJUST = p_ADJUST;
    }

    /**
     * Sets the correction from a slider position, 0 (−ADJUST_RANGE) to 1 (+ADJUST_RANGE), rounded
     * to 0.1 psi.
     */
    public void setAdjustPressure(float percent)
    {
        float p = Math.max(0, Math.min(1, percent));
        // Maps 0..1 to −3..+3 psi: 0.75 gives (1.5 − 1) × 3 = 1.5, and 0.6 gives 0.6.
        P_ADJUST = Math.round((p * 2 - 1) * ADJUST_RANGE * 10) / 10f;
    }

    public float getAdjustPressurePercent()
    {
        // Inverse of setAdjustPressure: 1.5 psi gives (0.5 + 1) / 2 = 0.75; a stored value beyond
        // ±3 clamps to 0 or 1.
        float p = (P_ADJUST / ADJUST_RANGE + 1) / 2;
        return Math.max(0, Math.min(1, p));
    }

    public String getAdjustPressureTitle()
    {
        float value = toUnit(P_ADJUST);
        // Only positive values get "+"; negatives carry "-" from the format and zero shows
        // unsigned. In bar, 1.5 psi shows "+0.10bar".
        return (value > 0 ? "+" : "") + formatByUnit(value) + getUnit();
    }

    public String getAdjustPressureMinTitle()
    {
        // In bar, −3 psi shows "-0.21bar"; in kPa the max title is "+20.7kPa".
        return formatByUnit(toUnit(-ADJUST_RANGE)) + getUnit();
    }

    public String getAdjustPressureMaxTitle()
    {
        return "+" + formatByUnit(toUnit(ADJUST_RANGE)) + getUnit();
    }

    private float toUnit(float psi)
    {
        // Same unit choice as values(): PSI as is, kPa ×6.895, otherwise ÷14.5.
        return P_UNIT == UNIT_PSI ? psi : P_UNIT == UNIT_KPA ? psi * KPA_PER_PSI : psi / PSI_PER_BAR;
    }

    /**
     * bar with two decimals, PSI and kPa with one.
     */
    private String formatByUnit(float value)
    {
        // Locale.US keeps the decimal separator a dot.
        return P_UNIT == UNIT_PSI || P_UNIT == UNIT_KPA ? String.format(Locale.US, "%.1f", value) : String.format(Locale.US, "%.2f", value);
    }

    // --------------------------------------- 换位 ------------------------------------------------

    public String getUS_EXCHANGE()
    {
        return US_EXCHANGE;
    }

    public void setUS_EXCHANGE(String US_EXCHANGE)
    {
        this.US_EXCHANGE = US_EXCHANGE;
    }

    public int[] getExchange()
    {
        return getExchange(US_EXCHANGE);
    }

    /**
     * Reads "a,b,c,d" (for each tire 左前, 右前, 左后, 右后 in turn, the position it moved to: 1 左前,
     * 2 右前, 3 左后, 4 右后) into the map TIRE_AT_T.exchange takes: map[old index] = new index,
     * 0-based. Anything that is not four distinct positions gives no rotation, {0,1,2,3}.
     */
    public static int[] getExchange(String exchange)
    {
        // A new array is made on each call, so callers may change what they get.
        int[] identity = {0, 1, 2, 3};
        if (exchange == null) return identity;
        // String.split drops trailing empty strings, so "1,2,3,4," still gives four parts.
        String[] parts = exchange.split(",");
        if (parts.length != 4) return identity;
        int[] result = new int[4];
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 4; i++)
        {
            try
            {
                // Entries are trimmed, so "2, 1, 3, 4" parses; "2,1,3,4" gives {1,0,2,3}.
                int v = Integer.parseInt(parts[i].trim()) - 1;
                // A repeat such as "1,1,3,4" or a value outside 1..4 voids the whole map.
                if (v < 0 || v > 3 || seen[v]) return identity;
                seen[v] = true;
                result[i] = v;
            } catch (NumberFormatException e)
            {
                return identity;
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------

    public UVS_TIRE setData(UVS_TIRE tire)
    {
        if (tire != null)
        {
            // Copies all ten fields; US_EXCHANGE is a String, which cannot change in place.
            this.P_UNIT = tire.P_UNIT;
            this.P_MIN = tire.P_MIN;
            this.P_MAX = tire.P_MAX;
            this.P_MIN_ALT = tire.P_MIN_ALT;
            this.P_MAX_ALT = tire.P_MAX_ALT;
            this.P_BALANCE = tire.P_BALANCE;
            this.P_DESC = tire.P_DESC;
            this.P_ADJUST = tire.P_ADJUST;
            this.US_EXCHANGE = tire.US_EXCHANGE;
            this.T_HIGH = tire.T_HIGH;
        }
        return this;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof UVS_TIRE)
        {
            UVS_TIRE obj = (UVS_TIRE) object;

            // Compares the stored fields, not the pressures they lead to, so P_MIN 1 and P_MIN 2
            // differ even when the same P_MIN_ALT of 3 gives both 29 psi.
            if (obj.P_UNIT != this.P_UNIT) return false;
            if (obj.P_MIN != this.P_MIN) return false;
            if (obj.P_MAX != this.P_MAX) return false;
            if (obj.P_MIN_ALT != this.P_MIN_ALT) return false;
            if (obj.P_MAX_ALT != this.P_MAX_ALT) return false;
            if (obj.P_BALANCE != this.P_BALANCE) return false;
            if (obj.P_DESC != this.P_DESC) return false;
            if (obj.P_ADJUST != this.P_ADJUST) return false;
            if (!equals(obj.US_EXCHANGE, this.US_EXCHANGE)) return false;
            if (obj.T_HIGH != this.T_HIGH) return false;

            return true;
        }
        return false;
    }

    @Override
    public UVS_TIRE parseJson(String json)
    {
        // Narrows the return type so callers need no cast.
        return (UVS_TIRE) super.parseJson(json);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _fromJson(JSONObject json)
    {
        super._fromJson(json);

        // A missing key keeps the current value; on a new object that value is the constructor
        // default.
        this.P_UNIT = getInt(json, "U", this.P_UNIT);
        this.P_MIN = getInt(json, "MI", this.P_MIN);
        this.P_MAX = getInt(json, "MA", this.P_MAX);
        this.P_MIN_ALT = getInt(json, "MIA", this.P_MIN_ALT);
        this.P_MAX_ALT = getInt(json, "MAA", this.P_MAX_ALT);
        this.P_BALANCE = getState(json, "B", this.P_BALANCE);
        this.P_DESC = getInt(json, "D", this.P_DESC);
        this.P_ADJUST = getFloat(json, "A", this.P_ADJUST);
        this.US_EXCHANGE = getString(json, "E", this.US_EXCHANGE);
        this.T_HIGH = getInt(json, "TH", this.T_HIGH);
    }

    @Override
    protected void _toJson(JSONObject json)
    {
        super._toJson(json);

        try
        {
            // The defaults passed here follow the constructor: bar, 1, 6, 0, 0, false, 2, 0, 65.
            putInt(json, "U", this.P_UNIT, UNIT_BAR);
            putInt(json, "MI", this.P_MIN, 1);
            putInt(json, "MA", this.P_MAX, 6);
            putInt(json, "MIA", this.P_MIN_ALT, 0);
            putInt(json, "MAA", this.P_MAX_ALT, 0);
            putState(json, "B", this.P_BALANCE, false);
            putInt(json, "D", this.P_DESC, 2);
            put(json, "A", this.P_ADJUST, 0);
            put(json, "E", this.US_EXCHANGE);
            putInt(json, "TH", this.T_HIGH, 65);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------

    static UVS_TIRE fromUserSetting(US_COMMON_JSON ucj)
    {
        // Returns ucj's own instance when it has one, else a new default object.
        UVS_TIRE tire = ucj == null ? null : ucj.getUvsTire();
        return tire == null ? new UVS_TIRE() : tire;
    }

    public static UVS_TIRE getUvsTire(Context context, USER_VEHICLE uvBean)
    {
        // No vehicle, or a vehicle with UV_ID 0, gives null.
        if (uvBean == null || uvBean.getUV_ID() == 0) return null;

        UVS uvs = UVS.getUvs(context, uvBean);
        return uvs.getUvsTire();
    }

    @Override
    protected void fillUploadData(UVS uvs)
    {
        super.fillUploadData(uvs);

        // Registers this object itself in the upload data after the base class has filled its
        // part.
        uvs.setUvsTire(this);
    }
}
