/*
 * Holds a group of ID fields plus a bind flag, with isBind turning the int flag into a boolean;
 * every other member is a plain get/set pair.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape.
 */
public class SERVICE_PORT_SIMPLE implements Serializable
{
    private int U_ID = 0;
    private int UV_ID = 0;
    private long MB_ID = 0;

    private long MC_ID = 0;
    private long SS_ID = 0;//  服务商类型ID  long  否
    private long SP_ID = 0;//  服务商ID  long  否

    /**
     * New instances start as bound; setMB_IS_BIND accepts any int.
     */
    private int MB_IS_BIND = MB_IS_BIND_BIND;// 是否绑定 0:已解绑 1:已绑定

    public static final int MB_IS_BIND_UNBIND = 0;// 已解绑
    public static final int MB_IS_BIND_BIND = 1;// 已绑定

    public long getSP_ID()
    {
        return SP_ID;
    }

    public void setSP_ID(long sP_ID)
    {
        this.SP_ID = sP_ID;
    }

    public long getMB_ID()
    {
        return MB_ID;
    }

    public void setMB_ID(long mB_ID)
    {
        MB_ID = mB_ID;
    }

    public long getSS_ID()
    {
        return SS_ID;
    }

    public void setSS_ID(long sS_ID)
    {
        this.SS_ID = sS_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int uV_ID)
    {
        UV_ID = uV_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int u_ID)
    {
        U_ID = u_ID;
    }

    public long getMC_ID()
    {
        return MC_ID;
    }

    public void setMC_ID(long mC_ID)
    {
        MC_ID = mC_ID;
    }

    public int getMB_IS_BIND()
    {
        return MB_IS_BIND;
    }

    public void setMB_IS_BIND(int MB_IS_BIND)
    {
        this.MB_IS_BIND = MB_IS_BIND;
    }

    public boolean isBind()
    {
        // Only the value 1 counts as bound; 0 and any other value return false. Example: 2 gives
        // false.
        return getMB_IS_BIND() == MB_IS_BIND_BIND;
    }

}
