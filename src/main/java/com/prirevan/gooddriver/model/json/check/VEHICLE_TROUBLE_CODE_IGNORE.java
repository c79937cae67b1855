/*
 * Maps one ignored trouble code to and from JSON and matches such entries against route trouble
 * codes. updateIgnore takes a list of route codes and a list of these entries. It marks each route
 * code as ignored or not by comparing code strings. A selected state is kept in BaseJson's flag
 * bits, beside the JSON fields.
 */
package com.prirevan.gooddriver.model.json.check;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VEHICLE_TROUBLE_CODE_IGNORE extends BaseJson {
    /**
     * 选中标记
     */
    private static final int FLAG_SELECTED = 1;

    /**
     * Sets VRTC_LEVEL_CUSTOM on every route code: 1 when its VRTC_CODE equals any entry's
     * VTCI_CODE, and 0 otherwise. A null ignore list sets every route code to 0. A null or empty
     * route list returns at once. Example: route codes P0101 and P0300 with ignore list [P0300]
     * get 0 and 1. The work grows as route count times ignore count.
     */
    public static void updateIgnore(List<VEHICLE_ROUTE_TROUBLE_CODE> routeTroubleCodeList, List<VEHICLE_TROUBLE_CODE_IGNORE> vehicleTroubleCodeIgnoreList) {
        if (routeTroubleCodeList == null || routeTroubleCodeList.isEmpty()) return;
        for (VEHICLE_ROUTE_TROUBLE_CODE routeTroubleCode : routeTroubleCodeList) {
            boolean ignore = false;
            if (vehicleTroubleCodeIgnoreList != null) {
                for (VEHICLE_TROUBLE_CODE_IGNORE ignoreTroubleCode : vehicleTroubleCodeIgnoreList) {
                    // 如果服务端的系统故障码和线路故障码相等，则为忽略状态
                    if (routeTroubleCode.getVRTC_CODE().equals(ignoreTroubleCode.getVTCI_CODE())) {
                        ignore = true;
                        // The first match is enough, so the rest of the ignore list is skipped.
                        break;
                    }
                }
            }
            // This is written for every route code, so a code dropped from the ignore list loses
            // an earlier flag of 1.
            routeTroubleCode.setVRTC_LEVEL_CUSTOM(ignore ? 1 : 0);
        }
    }

    private int VTCI_ID = 0;
    private int U_ID = 0;
    private int UV_ID = 0;
    private String VTCI_CODE = null;
    /**
     * The level starts at -1, not 0 like the ids. fromJson passes it as the fallback, so it stays
     * -1 when getInt falls back.
     */
    private int VTCI_LEVEL = -1;
    private Date VTCI_ADD_TIME = null;
    private Date VTCI_LAST_TIME = null;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        VTCI_ID = getInt(jsonObject, "VTCI_ID", VTCI_ID);
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        VTCI_CODE = getString(jsonObject, "VTCI_CODE");
        VTCI_LEVEL = getInt(jsonObject, "VTCI_LEVEL", VTCI_LEVEL);
        VTCI_ADD_TIME = getTime(jsonObject, "VTCI_ADD_TIME");
        VTCI_LAST_TIME = getTime(jsonObject, "VTCI_LAST_TIME");
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("VTCI_ID", VTCI_ID);
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("VTCI_CODE", VTCI_CODE);
            jsonObject.put("VTCI_LEVEL", VTCI_LEVEL);
            putTime(jsonObject, "VTCI_ADD_TIME", VTCI_ADD_TIME);
            putTime(jsonObject, "VTCI_LAST_TIME", VTCI_LAST_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getVTCI_ID() {
        return VTCI_ID;
    }

    public void setVTCI_ID(int VTCI_ID) {
        this.VTCI_ID = VTCI_ID;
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

    public String getVTCI_CODE() {
        return VTCI_CODE;
    }

    public void setVTCI_CODE(String VTCI_CODE) {
        this.VTCI_CODE = VTCI_CODE;
    }

    public Date getVTCI_ADD_TIME() {
        return VTCI_ADD_TIME;
    }

    public void setVTCI_ADD_TIME(Date VTCI_ADD_TIME) {
        this.VTCI_ADD_TIME = VTCI_ADD_TIME;
    }

    public Date getVTCI_LAST_TIME() {
        return VTCI_LAST_TIME;
    }

    public void setVTCI_LAST_TIME(Date VTCI_LAST_TIME) {
        this.VTCI_LAST_TIME = VTCI_LAST_TIME;
    }

    public int getVTCI_LEVEL() {
        return VTCI_LEVEL;
    }

    public void setVTCI_LEVEL(int VTCI_LEVEL) {
        this.VTCI_LEVEL = VTCI_LEVEL;
    }

    /** 获得是否选中状态 **/
    public boolean isSelected() {
        // Selection is stored in BaseJson's flag bits under FLAG_SELECTED, not in a field here.
        // toJson and fromJson neither write nor read it.
        return containFlags(FLAG_SELECTED);
    }

    /** 设置是否选中状态 **/
    public void setSelected(boolean selected) {
        setFlags(selected, FLAG_SELECTED);
    }
}
