/*
 * Request parameter carrying several ids, a message id, a page size and a sort order. It is filled
 * through chained setters, and toJson writes every field out in full.
 */
package com.prirevan.gooddriver.task.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNoticeParam extends BaseJsonParam
{
    /**
     * Used as the initial PAGE_SIZE whenever setPAGE_SIZE is never called.
     */
    public final static int PAGE_SIZE_DEFAULT = 10;

    /**
     * The two accepted SORT codes; setSORT takes any int and does not check it against them.
     */
    public final static int SORT_BIGER = 1; //从大到小
    public final static int SORT_SMALL = 2; //从小到大

    private long SP_ID = 0;
    private long MB_ID=0; //会员ID
    private int U_ID = 0;
    private long M_ID = 0;//消息ID
    private int UV_ID = 0;
    /**
     * A new instance sends PAGE_SIZE 10 and SORT 1 unless the setters change them.
     */
    private int PAGE_SIZE = PAGE_SIZE_DEFAULT;
    private int SORT = SORT_BIGER;

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            // All seven keys are always written, with 0 for any id not set; JSON errors are
            // swallowed.
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("MB_ID", MB_ID);
            jsonObject.put("SP_ID", SP_ID);
            jsonObject.put("M_ID", M_ID);
            jsonObject.put("PAGE_SIZE", PAGE_SIZE);
            jsonObject.put("SORT", SORT);
        }
        catch (JSONException e)
        {
        }
    }

    public ServiceNoticeParam setM_ID(long m_ID)
    {
        M_ID = m_ID;
        return this;
    }

    public ServiceNoticeParam setSP_ID(long SP_ID)
    {
        this.SP_ID = SP_ID;
        return this;
    }

    public ServiceNoticeParam setU_ID(int u_ID)
    {
        U_ID = u_ID;
        return this;
    }

    public ServiceNoticeParam setMB_ID(long mb_id)
    {
        this.MB_ID = mb_id;
        return this;
    }

    /**
     * No range check is made, so 0 or a negative size is sent as given.
     */
    public ServiceNoticeParam setPAGE_SIZE(int PAGE_SIZE)
    {
        this.PAGE_SIZE = PAGE_SIZE;
        return this;
    }

    public ServiceNoticeParam setSORT(int SORT)
    {
        this.SORT = SORT;
        return this;
    }

    public ServiceNoticeParam setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public long getMB_ID()
    {
        return MB_ID;
    }

    public long getSP_ID()
    {
        return SP_ID;
    }

    public int getPAGE_SIZE()
    {
        return PAGE_SIZE;
    }
}
