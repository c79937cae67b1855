/*
 * Request parameter for a statistics call, tagged at construction with one of the TYPE_* codes.
 * The setters for U_ID, MB_ID, SP_ID and UU_ID are private, so those ids are filled through
 * setParam from either a SERVICE_MEMBER or a SERVICE_USER. UV_ID, the domain id and the time have
 * public setters. toJson sends only the ids; type and statisTime stay on the object for callers to
 * read.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.model.bean.SERVICE_USER;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStatisParam extends BaseJsonParam
{
    public static final int TYPE_ADD_LIKE_NEWS = 1;
    public static final int TYPE_ADD_LIKE_PERSENAL_NEWS = 2;
    public static final int TYPE_ADD_LIKE_CHAT = 3;
    public static final int TYPE_ADD_LIKE_USE_COUPON = 4;
    public static final int TYPE_ADD_STATIS_CHAT = 5;

    private int U_ID = 0; //用户ID
    private int UV_ID = 0; //车型ID
    private long MB_ID = 0; //会员日记ID
    private long SP_ID = 0; //服务ID
    private long UU_ID = 0; //服务用户聊天ID
    private long ICL_DOMAIN_ID = 0;

    private long statisTime = 0;

    /**
     * Fixed when the object is built and never written to JSON.
     */
    private final int type;

    public ServiceStatisParam(int type)
    {
       this.type = type;
    }

    public ServiceStatisParam setParam(SERVICE_MEMBER member)
    {
        // The member must be non-null. A missing service user is allowed and gives UU_ID 0.
        SERVICE_USER mServiceUser = member.getServiceUser();

        return
        setU_ID(member.getU_ID())//
        .setUV_ID(member.getUV_ID())//
        .setMB_ID(member.getMB_ID())//
        .setSP_ID(member.getSpId())//
        .setUU_ID(mServiceUser == null ? 0 : mServiceUser.getFD_ID());
    }

    public ServiceStatisParam setParam(SERVICE_USER serviceUser)
    {
        // U_ID comes from UserControler.getUserId() rather than from the argument. UV_ID is not
        // touched, so it keeps 0 or whatever setUV_ID stored.
        return setU_ID(UserControler.getUserId())//
        .setMB_ID(serviceUser.getMbId())//
        .setSP_ID(serviceUser.getSpId())//
        .setUU_ID(serviceUser.getFD_ID());

    }

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("MB_ID", MB_ID);
            jsonObject.put("SP_ID", SP_ID);
            jsonObject.put("UU_ID", UU_ID);
            // ICL_DOMAIN_ID is sent only when positive; the other five ids are always written.
            if (ICL_DOMAIN_ID > 0)
                jsonObject.put("ICL_DOMAIN_ID", ICL_DOMAIN_ID);
        }
        catch (JSONException e)
        {
        }
    }

    private ServiceStatisParam setU_ID(int u_ID)
    {
        U_ID = u_ID;
        return this;
    }

    public ServiceStatisParam setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
        return this;
    }

    private ServiceStatisParam setMB_ID(long mb_id)
    {
        this.MB_ID = mb_id;
        return this;
    }

    private ServiceStatisParam setSP_ID(long SP_ID)
    {
        this.SP_ID = SP_ID;
        return this;
    }

    private ServiceStatisParam setUU_ID(long uU_ID)
    {
        UU_ID = uU_ID;
        return this;
    }

    public ServiceStatisParam setDomainId(long domainId)
    {
        ICL_DOMAIN_ID = domainId;
        return this;
    }

    public int getType()
    {
        return type;
    }

    public long getDomainId()
    {
        return ICL_DOMAIN_ID;
    }

    public int getUId()
    {
        return U_ID;
    }

    public int getUvId()
    {
        return UV_ID;
    }

    public long getMbId()
    {
        return MB_ID;
    }

    /**
     * Reads UU_ID.
     */
    public long getSaId()
    {
        return UU_ID;
    }

    public long getSpId()
    {
        return SP_ID;
    }

    /**
     * Held only on the object and never included in the JSON.
     */
    public long getStatisTime()
    {
        return statisTime;
    }

    public ServiceStatisParam setStatisTime(long statisTime)
    {
        this.statisTime = statisTime;
        return this;
    }
}
