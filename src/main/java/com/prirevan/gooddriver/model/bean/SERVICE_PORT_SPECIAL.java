/*
 * Describes a provider's special service: an image URL plus start and end times. isOutOfService
 * checks the current clock against that window, and missing times count as out of service.
 */
package com.prirevan.gooddriver.model.bean;

import java.util.Date;

public class SERVICE_PORT_SPECIAL
{
    private long SP_ID;//  服务商ID  long  否
    private String SP_NAME;//  服务商名字  string  是
    private String SPS_INFO_IMAGE_URL;//  服务商特服信息图片  string  是
    /**
     * Date is mutable and the getters return the stored object, so changing it through a getter
     * changes this window.
     */
    private Date SPS_START_TIME;//  服务开始时间  DateTime  是
    private Date SPS_END_TIME;//  服务结束时间  DateTime  是

    /**
     * 服务商的ID
     *
     * @return
     */
    public long getSP_ID()
    {
        return SP_ID;
    }

    public void setSP_ID(long value)
    {
        this.SP_ID = value;
    }

    /**
     * 服务商名字
     *
     * @return
     */
    public String getSP_NAME()
    {
        return SP_NAME;
    }

    public void setSP_NAME(String value)
    {
        this.SP_NAME = value;
    }

    /**
     * 服务商特服信息图片
     *
     * @return
     */
    public String getSPS_INFO_IMAGE_URL()
    {
        return SPS_INFO_IMAGE_URL;
    }

    public void setSPS_INFO_IMAGE_URL(String value)
    {
        this.SPS_INFO_IMAGE_URL = value;
    }

    /**
     * 服务开始时间
     *
     * @return
     */
    public Date getSPS_START_TIME()
    {
        return SPS_START_TIME;
    }

    public void setSPS_START_TIME(Date value)
    {
        this.SPS_START_TIME = value;
    }

    /**
     * 服务结束时间
     *
     * @return
     */
    public Date getSPS_END_TIME()
    {
        return SPS_END_TIME;
    }

    public void setSPS_END_TIME(Date value)
    {
        this.SPS_END_TIME = value;
    }

    /**
     * 是否停服
     *
     * @return
     */
    public boolean isOutOfService()
    {
        // If either bound is missing there is no window, so the service is treated as stopped.
        if (SPS_START_TIME == null || SPS_END_TIME == null) return true;
        // Read once so that both bound checks use the same instant.
        long now = System.currentTimeMillis();
        // Both bounds are inclusive. Example: start 1000, end 2000 and now 2000 return false,
        // while now 2001 returns true.
        if (now < SPS_START_TIME.getTime() || now > SPS_END_TIME.getTime()) return true;
        return false;
    }
}
