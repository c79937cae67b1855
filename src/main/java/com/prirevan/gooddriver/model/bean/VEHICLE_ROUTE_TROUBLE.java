package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The trouble codes read on one route: OBD codes (VRTC_TYPE 0) and faulty CAN modules (type 1).
 * A code whose VRTC_LEVEL_CUSTOM is 1 was ignored by the user. VRTC_LEVEL says what a code asks
 * for: 0 nothing, 1 a notice on screen, 2 a notice and a voice prompt. Field names are the JSON
 * keys.
 */
public class VEHICLE_ROUTE_TROUBLE extends Bean
{
    private int LVRT_ID;
    private int UV_ID;
    private int U_ID;
    private List<VEHICLE_ROUTE_TROUBLE_CODE> VEHICLE_ROUTE_TROUBLE_CODEs = null;
    private int VRT_CODE_COUNT;
    private int VRT_ID;
    private Date VRT_TIME = null;
    private Date R_START_TIME = null;
    private String VRT_ADDRESS = null;
    private double VRT_LAT;
    private double VRT_LNG;
    /**
     * 故障灯 1:亮
     */
    private int VRT_LIGHT;

    public int getLVRT_ID()
    {
        return LVRT_ID;
    }

    public void setLVRT_ID(int LVRT_ID)
    {
        this.LVRT_ID = LVRT_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public List<VEHICLE_ROUTE_TROUBLE_CODE> getVEHICLE_ROUTE_TROUBLE_CODEs()
    {
        return VEHICLE_ROUTE_TROUBLE_CODEs;
    }

    public void setVEHICLE_ROUTE_TROUBLE_CODEs(List<VEHICLE_ROUTE_TROUBLE_CODE> VEHICLE_ROUTE_TROUBLE_CODEs)
    {
        this.VEHICLE_ROUTE_TROUBLE_CODEs = VEHICLE_ROUTE_TROUBLE_CODEs;
    }

    public int getVRT_CODE_COUNT()
    {
        return VRT_CODE_COUNT;
    }

    public void setVRT_CODE_COUNT(int VRT_CODE_COUNT)
    {
        this.VRT_CODE_COUNT = VRT_CODE_COUNT;
    }

    public int getVRT_ID()
    {
        return VRT_ID;
    }

    public void setVRT_ID(int VRT_ID)
    {
        this.VRT_ID = VRT_ID;
    }

    public Date getVRT_TIME()
    {
        return VRT_TIME;
    }

    public void setVRT_TIME(Date VRT_TIME)
    {
        this.VRT_TIME = VRT_TIME;
    }

    public void setR_START_TIME(Date R_START_TIME)
    {
        this.R_START_TIME = R_START_TIME;
    }

    public void setVRT_ADDRESS(String VRT_ADDRESS)
    {
        this.VRT_ADDRESS = VRT_ADDRESS;
    }

    public void setVRT_LAT(double VRT_LAT)
    {
        this.VRT_LAT = VRT_LAT;
    }

    public void setVRT_LNG(double VRT_LNG)
    {
        this.VRT_LNG = VRT_LNG;
    }

    public boolean isLightOn()
    {
        return VRT_LIGHT == 1;
    }

    public void markLightOn()
    {
        VRT_LIGHT = 1;
    }

    private boolean hasCodes()
    {
        return VEHICLE_ROUTE_TROUBLE_CODEs != null && !VEHICLE_ROUTE_TROUBLE_CODEs.isEmpty();
    }

    /**
     * At least one code that the user has not ignored.
     */
    public boolean isError()
    {
        return maxLevel() >= 0;
    }

    /**
     * There are codes, and the user ignored all of them.
     */
    public boolean isIgnore()
    {
        return hasCodes() && maxLevel() < 0;
    }

    public boolean isLevelShow()
    {
        return maxLevel() >= VEHICLE_ROUTE_TROUBLE_CODE.LEVEL_SHOW;
    }

    public boolean isLevelVoice()
    {
        return maxLevel() >= VEHICLE_ROUTE_TROUBLE_CODE.LEVEL_VOICE;
    }

    /**
     * The highest level among the codes not ignored; -1 when there are none.
     */
    private int maxLevel()
    {
        int level = -1;
        if (!hasCodes()) return level;
        for (VEHICLE_ROUTE_TROUBLE_CODE code : VEHICLE_ROUTE_TROUBLE_CODEs)
        {
            if (code == null || code.isIgnored()) continue;
            level = Math.max(level, code.getVRTC_LEVEL());
        }
        return level;
    }

    /**
     * Builds the record of a route from the OBD codes read and the CAN modules queried; a module
     * whose reply is not normal counts as a code (its result code, named by the module). Codes are
     * listed once each, OBD first.
     */
    public static VEHICLE_ROUTE_TROUBLE toTrouble(List<String> obdCodes, List<DATA_BUS_CAN> canList, USER_VEHICLE vehicle)
    {
        VEHICLE_ROUTE_TROUBLE trouble = new VEHICLE_ROUTE_TROUBLE();
        List<VEHICLE_ROUTE_TROUBLE_CODE> codes = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        if (obdCodes != null)
        {
            for (String code : obdCodes)
            {
                if (code == null || code.length() == 0 || seen.contains(code)) continue;
                seen.add(code);
                VEHICLE_ROUTE_TROUBLE_CODE item = new VEHICLE_ROUTE_TROUBLE_CODE();
                item.setVRTC_CODE(code);
                item.setVRTC_TYPE(VEHICLE_ROUTE_TROUBLE_CODE.TYPE_OBD);
                item.setVRTC_LEVEL(VEHICLE_ROUTE_TROUBLE_CODE.LEVEL_VOICE);
                codes.add(item);
            }
        }
        if (canList != null)
        {
            for (DATA_BUS_CAN can : canList)
            {
                if (can == null || can.isResultNormal()) continue;
                String code = can.getResultCode();
                if (code == null || seen.contains(code)) continue;
                seen.add(code);
                VEHICLE_ROUTE_TROUBLE_CODE item = new VEHICLE_ROUTE_TROUBLE_CODE();
                item.setVRTC_CODE(code);
                item.setVRTC_MODULE(can.getDataName());
                item.setVRTC_TYPE(VEHICLE_ROUTE_TROUBLE_CODE.TYPE_CAN);
                item.setVRTC_LEVEL(VEHICLE_ROUTE_TROUBLE_CODE.LEVEL_SHOW);
                codes.add(item);
            }
        }
        if (vehicle != null)
        {
            trouble.setU_ID(vehicle.getU_ID());
            trouble.setUV_ID(vehicle.getUV_ID());
        }
        trouble.setVEHICLE_ROUTE_TROUBLE_CODEs(codes);
        trouble.setVRT_CODE_COUNT(codes.size());
        return trouble;
    }
}
