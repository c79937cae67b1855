/*
 * Holds one USER_COMMON row: user id, vehicle id, type name and JSON text. The four-argument
 * constructor builds rows for writing, and the empty one plus the setters let cursor reads fill a
 * row field by field.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.db.BaseTableModel;

class UserCommonData extends BaseTableModel {

    /**
     * Kept as int although the table declares these columns BIGINT.
     */
    private int U_ID;
    private int UV_ID;

    private String UC_TYPE;
    private String UC_JSON;

    UserCommonData(int uId, int uvId, String ucType, String json) {
        this.U_ID = uId;
        this.UV_ID = uvId;
        this.UC_TYPE = ucType;
        this.UC_JSON = json;
    }

    UserCommonData() {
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

    public String getUC_TYPE() {
        return UC_TYPE;
    }

    public void setUC_TYPE(String UC_TYPE) {
        this.UC_TYPE = UC_TYPE;
    }

    public String getUC_JSON() {
        return UC_JSON;
    }

    public void setUC_JSON(String UC_JSON) {
        this.UC_JSON = UC_JSON;
    }
}
