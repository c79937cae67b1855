/*
 * Loads a service member and its service port from the CSP service, merges in fields kept locally,
 * then saves and publishes the member. The reply carries MEMBER_BASEINFO and SERVICE_PORT as
 * separate strings that are parsed on their own. The ids come from the request param, and a stored
 * member for the same MB_ID supplies the port's text fields and the service card.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.model.bean.SERVICE_PORT;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.task.model.ServiceMemberLoadParam;

import org.json.JSONObject;

public class ServiceMemberLoadTask extends BaseCspTask
{
    private ServiceMemberLoadParam mServiceMemberLoadParam = null;

    public ServiceMemberLoadTask(ServiceMemberLoadParam serviceMemberLoadParam)
    {
        super("GooddriverServices/GetSpAndMb");
        mServiceMemberLoadParam = serviceMemberLoadParam;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = postData(mServiceMemberLoadParam.toJson());

        // Malformed JSON or a missing key throws JSONException from the task instead of returning
        // null.
        JSONObject jsonObject = new JSONObject(data);
        String service_portStr = jsonObject.getString("SERVICE_PORT");
        SERVICE_MEMBER member = BaseControler.getObject(jsonObject.getString("MEMBER_BASEINFO"), SERVICE_MEMBER.class);
        SERVICE_PORT sp = BaseControler.getObject(service_portStr, SERVICE_PORT.class);
        // If either part fails to parse, the task returns null and the stored member is left
        // unchanged.
        if (member == null || sp == null) {
            return null;
        }

        // The ids are taken from the request, not from the reply, so the stored record is keyed by
        // what the caller asked for.
        member.setMB_ID(mServiceMemberLoadParam.getMB_ID());
        member.setUV_ID(mServiceMemberLoadParam.getUV_ID());
        member.setU_ID(mServiceMemberLoadParam.getU_ID());

        //保留本地数据
        SERVICE_MEMBER member_local = CspMainDatabaseAgent.getServiceMember(mServiceMemberLoadParam.getMB_ID());
        if (member_local != null) {
            sp.setSP_SERVICE_DESC(member_local.getSERVICE_PORT().getSP_SERVICE_DESC());
            sp.setSP_MEMBER_RIGHTS(member_local.getSERVICE_PORT().getSP_MEMBER_RIGHTS());
            sp.setSP_REMARK(member_local.getSERVICE_PORT().getSP_REMARK());
            member.setSERVICE_CARD(member_local.getSERVICE_CARD());
        }

        // The port is attached only after the merge, so the stored member holds the merged port.
        member.setSERVICE_PORT(sp);

        CspMainDatabaseAgent.addServiceMember(member);
        setParseResult(member);
        return TaskResult.SUCCEED;
    }
}
