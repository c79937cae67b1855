/*
 * Holds a flat record of status, balance, usage counters, dates and identifiers, and converts it
 * to and from a JSONObject through the BaseJson hooks fromJson and toJson. Every JSON key matches
 * its field name exactly, including the trailing underscore of package_, so the two methods must
 * be edited together to keep a round trip lossless. Numeric fields are plain int, and the date and
 * time fields stay as strings with no parsing or validation here. The class is Serializable, so
 * its field set also forms its serialized shape.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimInfoData extends BaseJson implements Serializable
{
    /**
     * Compared against 1 by isStatusError; any other value, including the default 0, counts as no
     * error.
     */
    private int status;
    private String status_desc;
    private String package_;
    private int balance;
    private int amount_usage;
    private int done_usage;
    private int month_done_usage;
    private int surplus_usage;
    private int surplus_period;
    private String expire_date;
    private String open_time;
    private String active_time;
    private String iccid;
    private String sim;
    private int car_type;

    /**
     * Each read passes the field's current value as the default argument, so parsing into an
     * already filled object hands the old value to getInt or getString rather than a fixed zero or
     * null; on a fresh instance those defaults are 0 and null.
     */
    @Override
    protected void fromJson(JSONObject json)
    {
        this.status = getInt(json, "status", status);
        this.status_desc = getString(json, "status_desc", status_desc);
        this.package_ = getString(json, "package_", package_);
        this.balance = getInt(json, "balance", balance);
        this.amount_usage = getInt(json, "amount_usage", amount_usage);
        this.done_usage = getInt(json, "done_usage", done_usage);
        this.month_done_usage = getInt(json, "month_done_usage", month_done_usage);
        this.surplus_usage = getInt(json, "surplus_usage", surplus_usage);
        this.surplus_period = getInt(json, "surplus_period", surplus_period);
        this.expire_date = getString(json, "expire_date", expire_date);
        this.open_time = getString(json, "open_time", open_time);
        this.active_time = getString(json, "active_time", active_time);
        this.iccid = getString(json, "iccid", iccid);
        this.sim  = getString(json, "sim", sim);
        this.car_type = getInt(json, "car_type", car_type);
    }

    /**
     * Writes all fifteen keys in field order. In org.json a null value removes the key, so a null
     * string field such as expire_date leaves no entry instead of a JSON null.
     */
    @Override
    protected void toJson(JSONObject json)
    {
        try {
            json.put("status", status);
            json.put("status_desc", status_desc);
            json.put("package_", package_);
            json.put("balance", balance);
            json.put("amount_usage", amount_usage);
            json.put("done_usage", done_usage);
            json.put("month_done_usage", month_done_usage);
            json.put("surplus_usage", surplus_usage);
            json.put("surplus_period", surplus_period);
            json.put("expire_date", expire_date);
            json.put("open_time", open_time);
            json.put("active_time", active_time);
            json.put("iccid", iccid);
            json.put("sim", sim);
            json.put("car_type", car_type);
        } catch (JSONException e) {
            // A JSONException is only printed; keys already put before the failure stay in json,
            // so the caller can receive a partly filled object with no error signalled.
            e.printStackTrace();
        }
    }

    /**
     * Example: status 1 gives true, while 0 or 2 give false; no other status value is treated as
     * an error.
     */
    public boolean isStatusError()
    {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAmount_usage() {
        return amount_usage;
    }

    public void setAmount_usage(int amount_usage) {
        this.amount_usage = amount_usage;
    }

    public int getDone_usage() {
        return done_usage;
    }

    public void setDone_usage(int done_usage) {
        this.done_usage = done_usage;
    }

    public int getMonth_done_usage() {
        return month_done_usage;
    }

    public void setMonth_done_usage(int month_done_usage) {
        this.month_done_usage = month_done_usage;
    }

    public int getSurplus_usage() {
        return surplus_usage;
    }

    public void setSurplus_usage(int surplus_usage) {
        this.surplus_usage = surplus_usage;
    }

    public int getSurplus_period() {
        return surplus_period;
    }

    public void setSurplus_period(int surplus_period) {
        this.surplus_period = surplus_period;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }
}
