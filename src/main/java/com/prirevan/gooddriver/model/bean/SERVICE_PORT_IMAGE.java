/*
 * Holds one picture path tied to a provider ID, as a serializable get/set pair with no logic.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;

public class SERVICE_PORT_IMAGE implements Serializable
{
    private static final long serialVersionUID = 1L;// 序列化ID

    /**
     * Defaults to 0 until set; this class does not link it to SERVICE_PORT.SP_ID.
     */
    private long S_ID = 0;//  服务商ID  long  否
    private String PICTURE_PATH = null;//  图片  string  是

    public SERVICE_PORT_IMAGE()
    {
    }

    public long getS_ID()
    {
        return S_ID;
    }

    public void setS_ID(long sS_ID)
    {
        this.S_ID = sS_ID;
    }

    public String getPICTURE_PATH()
    {
        return PICTURE_PATH;
    }

    public void setPICTURE_PATH(String pICTURE_PATH)
    {
        this.PICTURE_PATH = pICTURE_PATH;
    }
}
