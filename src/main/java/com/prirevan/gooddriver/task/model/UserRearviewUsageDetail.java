package com.prirevan.gooddriver.task.model;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Date;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * The data use of a rearview device (行车卫士详情), sent to the server. Field names are the JSON
 * keys.
 */
public class UserRearviewUsageDetail extends BaseJson
{
    /**
     * 移动数据流量（字节）
     */
    private long UURD_MOBILE_RX;
    private long UURD_MOBILE_TX;
    private long UURD_TOTAL_RX;
    private long UURD_TOTAL_TX;
    private Date UURD_TIME = null;

    private int U_ID;
    private int UV_ID;

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    /**
     * The data traffic of this device since boot, as Android counts it; -1 where it cannot.
     */
    public static UserRearviewUsageDetail getUsageDetail(Context context)
    {
        UserRearviewUsageDetail detail = new UserRearviewUsageDetail();
        detail.UURD_MOBILE_RX = TrafficStats.getMobileRxBytes();
        detail.UURD_MOBILE_TX = TrafficStats.getMobileTxBytes();
        detail.UURD_TOTAL_RX = TrafficStats.getTotalRxBytes();
        detail.UURD_TOTAL_TX = TrafficStats.getTotalTxBytes();
        detail.UURD_TIME = new Date();
        return detail;
    }

    /**
     * A counter could not be read (TrafficStats.UNSUPPORTED) or went below zero.
     */
    public boolean isDataError()
    {
        return UURD_MOBILE_RX < 0 || UURD_MOBILE_TX < 0 || UURD_TOTAL_RX < 0 || UURD_TOTAL_TX < 0;
    }
}
