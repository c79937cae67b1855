/*
 * Models one capture record with ids, an image string, a time, coordinates, an address, a file
 * size, the camera side, a lock flag and a group, plus a local read flag, and maps it to and from
 * JSON. fromJson and toJson share the same keys; the time goes through the BaseJson helpers
 * getTime and putTime, and the read flag is stored under the extra key _luc_state as 1 or 0.
 * sortByTimeDesc orders a list of these records in place by UC_ADD_TIME, newest first.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCapture extends BaseJson
{
    public static final int TYPE_FRONT = 0; // 前摄像头
    public static final int TYPE_BACK = 1; // 后摄像头

    public static final int UC_IS_LOCKED_NO = 0; // 没锁上
    public static final int UC_IS_LOCKED_YES = 1; // 锁上了

    public static final int FLAG_LOAD_ADDRESS = 1;

    private int UC_ID;
    private long UCC_ID;
    private int U_ID;
    private int UV_ID;
    private String UC_IMG;
    private Date UC_ADD_TIME;
    private double UC_LAT;
    private double UC_LNG;
    private String UC_ADDRESS;
    private int UC_FILESIZE;
    private int UC_TYPE;
    private int UC_IS_LOCKED;
    private int UC_GROUP_ID = 0;

    /**
     * Starts true, and fromJson hands its current value, 1 when true, to getInt as the default for
     * _luc_state.
     */
    private boolean isRead = true;

    @Override
    protected void fromJson(JSONObject json)
    {
        // Unlike SimInfoData, the defaults passed here are fixed zeros rather than the current
        // field values, except for isRead below.
        this.UC_ID = getInt(json, "UC_ID", 0);
        this.UCC_ID = getLong(json, "UCC_ID", 0L);
        this.U_ID = getInt(json, "U_ID", 0);
        this.UV_ID = getInt(json, "UV_ID", 0);
        this.UC_IMG = getString(json, "UC_IMG");
        this.UC_ADD_TIME = getTime(json, "UC_ADD_TIME");
        this.UC_LAT = getDouble(json, "UC_LAT", 0);
        this.UC_LNG = getDouble(json, "UC_LNG", 0);
        this.UC_ADDRESS = getString(json, "UC_ADDRESS");
        this.UC_FILESIZE = getInt(json, "UC_FILESIZE", 0);
        this.UC_TYPE = getInt(json, "UC_TYPE", 0);
        this.UC_IS_LOCKED = getInt(json, "UC_IS_LOCKED", 0);
        this.UC_GROUP_ID = getInt(json, "UC_GROUP_ID", 0);
        // Only the exact value 1 yields true: a stored 0, 2 or -1 all make the record unread.
        this.isRead = getInt(json, "_luc_state", isRead?1:0) == 1;
    }

    @Override
    protected void toJson(JSONObject json)
    {
        try {
            json.put("UC_ID", UC_ID);
            json.put("UCC_ID", UCC_ID);
            json.put("U_ID", U_ID);
            json.put("UV_ID", UV_ID);
            json.put("UC_IMG", UC_IMG);
            putTime(json, "UC_ADD_TIME", UC_ADD_TIME);
            // json.put with a double throws JSONException for NaN or infinite values, so a NaN
            // UC_LAT stops the writes here and leaves every later key, through _luc_state,
            // missing.
            json.put("UC_LAT", UC_LAT);
            json.put("UC_LNG", UC_LNG);
            json.put("UC_ADDRESS", UC_ADDRESS);
            json.put("UC_FILESIZE", UC_FILESIZE);
            json.put("UC_TYPE", UC_TYPE);
            json.put("UC_IS_LOCKED", UC_IS_LOCKED);
            json.put("UC_GROUP_ID", UC_GROUP_ID);
            json.put("_luc_state", isRead ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getUC_ID() {
        return UC_ID;
    }

    public void setUC_ID(int uC_ID) {
        UC_ID = uC_ID;
    }

    public long getUCC_ID() {
        return UCC_ID;
    }

    public void setUCC_ID(long UCC_ID)
    {
        this.UCC_ID = UCC_ID;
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

    public void setUV_ID(int uV_ID) {
        UV_ID = uV_ID;
    }

    public String getUC_IMG() {
        return UC_IMG;
    }

    public void setUC_IMG(String uC_IMG) {
        UC_IMG = uC_IMG;
    }

    public Date getUC_ADD_TIME() {
        return UC_ADD_TIME;
    }

    public void setUC_ADD_TIME(Date uC_ADD_TIME) {
        UC_ADD_TIME = uC_ADD_TIME;
    }

    public double getUC_LAT() {
        return UC_LAT;
    }

    public void setUC_LAT(double uC_LAT) {
        UC_LAT = uC_LAT;
    }

    public double getUC_LNG() {
        return UC_LNG;
    }

    public void setUC_LNG(double uC_LNG) {
        UC_LNG = uC_LNG;
    }

    public int getUC_TYPE() {
        return UC_TYPE;
    }

    public void setUC_TYPE(int uC_TYPE) {
        UC_TYPE = uC_TYPE;
    }

    public int getUC_IS_LOCKED() {
        return UC_IS_LOCKED;
    }

    public void setUC_IS_LOCKED(int uC_IS_LOCKED) {
        UC_IS_LOCKED = uC_IS_LOCKED;
    }

    public String getUC_ADDRESS() {
        return UC_ADDRESS;
    }

    public void setUC_ADDRESS(String uC_ADDRESS) {
        UC_ADDRESS = uC_ADDRESS;
    }

    public int getUC_FILESIZE() {
        return UC_FILESIZE;
    }

    public void setUC_FILESIZE(int uC_FILESIZE) {
        UC_FILESIZE = uC_FILESIZE;
    }

    public int getUC_GROUP_ID() {
        return UC_GROUP_ID;
    }

    public void setUC_GROUP_ID(int uC_GROUP_ID) {
        UC_GROUP_ID = uC_GROUP_ID;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public static void sortByTimeDesc(List<UserCapture> userCaptures)
    {
        // A null list, or one with fewer than two elements, is left untouched.
        if (userCaptures != null && userCaptures.size() > 1) {
            Collections.sort(userCaptures, new Comparator<UserCapture>() {
                @Override
                public int compare(UserCapture lhs, UserCapture rhs) {
                    Date lTime = lhs.getUC_ADD_TIME();
                    Date rTime = rhs.getUC_ADD_TIME();
                    // Records without a time sort after all timed ones, and two missing times
                    // compare equal.
                    if (lTime == null) {
                        return rTime == null ? 0 : 1;
                    } else if (rTime == null) return -1;
                    // Comparing the millisecond longs directly avoids the int overflow a
                    // subtraction cast to int could cause; the larger time comes first. Example:
                    // times 100, null and 300 end up as 300, 100, null, and since Collections.sort
                    // is stable, records with equal times keep their prior order.
                    long lT = lTime.getTime(), rT = rTime.getTime();
                    if (lT == rT) return 0;
                    return lT > rT ? -1 : 1;
                }
            });
        }
    }
}
