/*
 * Holds one trouble-code clear record read from and written to JSON, and turns it into a
 * TroubleCodeClearRecord on demand. fromJson and toJson read and write the same eight keys.
 * fromJson passes each int field's current value as the fallback to getInt.
 * getTroubleCodeClearRecord builds its record once, from the clear time, the vehicle id and the
 * code list parsed out of UCH_BEFORE, and then reuses it. sortByTimeDesc orders a list of these
 * records newest first.
 */
package com.prirevan.gooddriver.model.json.check;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.USER_CLEAR_RESULT;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.clear.TroubleCodeClearRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class USER_CLEAR_HISTORY extends BaseJson {

    /**
     * Sorts the list in place, newest UCH_TIME first, with undated entries last. A null list, or
     * one with zero or one entry, is left as it is. Example: times 10:00, null, 12:00 come out as
     * 12:00, 10:00, null.
     */
    public static void sortByTimeDesc(List<USER_CLEAR_HISTORY> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<USER_CLEAR_HISTORY>() {
                @Override
                public int compare(USER_CLEAR_HISTORY lhs, USER_CLEAR_HISTORY rhs) {
                    Date l = lhs.getUCH_TIME();
                    Date r = rhs.getUCH_TIME();
                    if (l == null) {
                        // A null time on the left ranks after any dated entry, and two null times
                        // compare equal.
                        return r == null ? 0 : 1;
                    } else {
                        // The arguments are compared the other way round (r against l), so later
                        // dates sort first and the order is descending.
                        return r == null ? -1 : r.compareTo(l);
                    }
                }
            });
        }
    }

    private int UCH_ID = 0;
    private int U_ID = 0;
    private int UV_ID = 0;
    private int DVN_ID = 0;
    private Date UCH_TIME = null;
    private String UCH_BEFORE = null;
    private String UCH_AFTER = null;
    private int LUCH_ID = 0;

    public int getLUCH_ID() {
        return LUCH_ID;
    }

    public void setLUCH_ID(int LUCH_ID) {
        this.LUCH_ID = LUCH_ID;
    }

    public int getUCH_ID() {
        return UCH_ID;
    }

    public void setUCH_ID(int UCH_ID) {
        this.UCH_ID = UCH_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public int getDVN_ID() {
        return DVN_ID;
    }

    public void setDVN_ID(int DVN_ID) {
        this.DVN_ID = DVN_ID;
    }

    public Date getUCH_TIME() {
        return UCH_TIME;
    }

    public void setUCH_TIME(Date UCH_TIME) {
        this.UCH_TIME = UCH_TIME;
    }

    public String getUCH_BEFORE() {
        return UCH_BEFORE;
    }

    public void setUCH_BEFORE(String UCH_BEFORE) {
        this.UCH_BEFORE = UCH_BEFORE;
    }

    public String getUCH_AFTER() {
        return UCH_AFTER;
    }

    public void setUCH_AFTER(String UCH_AFTER) {
        this.UCH_AFTER = UCH_AFTER;
    }

    /**
     * Only a positive UCH_ID gives true; the default 0 gives false.
     */
    public boolean isUpload() {
        return getUCH_ID() > 0;
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        UCH_ID = getInt(jsonObject, "UCH_ID", UCH_ID);
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        DVN_ID = getInt(jsonObject, "DVN_ID", DVN_ID);
        // Time and string fields take no fallback, so each is replaced by whatever getTime or
        // getString returns for its key.
        UCH_TIME = getTime(jsonObject, "UCH_TIME");
        UCH_BEFORE = getString(jsonObject, "UCH_BEFORE");
        UCH_AFTER = getString(jsonObject, "UCH_AFTER");
        LUCH_ID = getInt(jsonObject, "LUCH_ID", LUCH_ID);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("UCH_ID", UCH_ID);
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("DVN_ID", DVN_ID);
            // The time goes through putTime, not put, so fromJson must read it back with the
            // matching getTime.
            putTime(jsonObject, "UCH_TIME", UCH_TIME);
            jsonObject.put("UCH_BEFORE", UCH_BEFORE);
            jsonObject.put("UCH_AFTER", UCH_AFTER);
            jsonObject.put("LUCH_ID", LUCH_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled on the first call to getTroubleCodeClearRecord and never reset, so later calls to
     * setUCH_TIME, setUCH_BEFORE or setUV_ID do not change the cached record.
     */
    private TroubleCodeClearRecord record = null;

    public TroubleCodeClearRecord getTroubleCodeClearRecord() {
        if (record == null) {
            record = toTroubleCodeClearRecord();
        }
        return record;
    }

    private TroubleCodeClearRecord toTroubleCodeClearRecord() {
        TroubleCodeClearRecord record = new TroubleCodeClearRecord();
        record.setClearTime(getUCH_TIME());
        // UCH_BEFORE is parsed as a USER_CLEAR_RESULT; when parseJson gives null, the record gets
        // a null item list but still gets UV_ID.
        USER_CLEAR_RESULT USER_CLEAR_RESULT = (USER_CLEAR_RESULT) new USER_CLEAR_RESULT().parseJson(getUCH_BEFORE());
        record.setItemList(USER_CLEAR_RESULT == null ? null : USER_CLEAR_RESULT.getCODEs(), getUV_ID());
        return record;
    }

}
