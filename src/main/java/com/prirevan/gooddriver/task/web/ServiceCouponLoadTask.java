/*
 * Fetches a member's coupon tickets from the CSP service and replaces the locally stored tickets
 * for that member and state. doInBackgroundBusiness posts the JSON of a ServiceCouponParam, parses
 * the reply into a TICKET list and drops tickets that have no coupon. It stamps the remaining
 * tickets with the requested T_STATE, deletes stored tickets matching the param's MB_ID and
 * T_STATE, inserts the new list and publishes it as the parse result. ServiceCouponParam is the
 * request body; its setters chain, and its toJson writes all five fields.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.TICKET;
import com.prirevan.gooddriver.sqlite.csp.main.CspMainDatabaseAgent;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCouponLoadTask extends BaseCspTask
{
    private ServiceCouponParam mServiceCouponParam = null;

    public ServiceCouponLoadTask(ServiceCouponParam serviceCouponParam)
    {
        super("GooddriverServices/GetUserTicket");
        mServiceCouponParam = serviceCouponParam;
    }

    @Override
    protected TaskResult doInBackgroundBusiness() throws Exception
    {
        String data = postData(mServiceCouponParam.toJson());
        List<TICKET> tickets = BaseControler.getListByList(data, TICKET.class);
        // An unparseable reply ends the task with null before anything is deleted, so the stored
        // tickets stay as they were.
        if (tickets == null) {
            return null;
        }
        // Walks backwards so removing index i does not shift entries not yet visited; with three
        // tickets where index 1 lacks a coupon, index 2 moves down to 1, which has already been
        // checked.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            if ((tickets.get(i)).getCOUPON() == null) {
                tickets.remove(i);
                LogHelper.write("优惠券数据出问题，需修复");
            } else {
                (tickets.get(i)).setT_STATE(mServiceCouponParam.getT_STATE());
            }
        }

        for (TICKET ticket : tickets) {
            ticket.setT_STATE(mServiceCouponParam.getT_STATE());
        }
        //清空数据
        CspMainDatabaseAgent.deleteAll(mServiceCouponParam.getMB_ID(), mServiceCouponParam.getT_STATE());
        //添加到数据库
        CspMainDatabaseAgent.addServiceTickets(tickets);
        // Set only after the delete and insert, so the published list matches what was stored; a
        // list emptied by filtering still clears the stored tickets for that MB_ID and T_STATE.
        setParseResult(tickets);
        return TaskResult.SUCCEED;
    }

    public static class ServiceCouponParam extends BaseJsonParam
    {
        public static final int PAGE_SIZE_DEFAULT = 100;

        private int U_ID = 0;
        private long MB_ID = 0;
        private long T_ID = 0;
        /**
         * Starts at PAGE_SIZE_DEFAULT, so 100 is sent unless setPAGE_SIZE is called.
         */
        private int PAGE_SIZE = PAGE_SIZE_DEFAULT;
        private int T_STATE = 0;

        @Override
        protected void toJson(JSONObject jsonObject)
        {
            // Any JSONException is dropped, which leaves the object with only the keys written
            // before the failure.
            try {
                jsonObject.put("U_ID", U_ID);
                jsonObject.put("MB_ID", MB_ID);
                jsonObject.put("T_ID", T_ID);
                jsonObject.put("PAGE_SIZE", PAGE_SIZE);
                jsonObject.put("T_STATE", T_STATE);
            } catch (JSONException ignored) {}
        }

        public int getU_ID()
        {
            return U_ID;
        }

        /**
         * Each setter returns this, so a request can be built in one chained expression.
         */
        public ServiceCouponParam setU_ID(int u_ID)
        {
            U_ID = u_ID;
            return this;
        }

        public long getMB_ID()
        {
            return MB_ID;
        }

        public ServiceCouponParam setMB_ID(long MB_ID)
        {
            this.MB_ID = MB_ID;
            return this;
        }

        public long getT_ID()
        {
            return T_ID;
        }

        public ServiceCouponParam setT_ID(long t_ID)
        {
            T_ID = t_ID;
            return this;
        }

        public int getPAGE_SIZE()
        {
            return PAGE_SIZE;
        }

        public ServiceCouponParam setPAGE_SIZE(int PAGE_SIZE)
        {
            this.PAGE_SIZE = PAGE_SIZE;
            return this;
        }

        public int getT_STATE()
        {
            return T_STATE;
        }

        public ServiceCouponParam setT_STATE(int t_STATE)
        {
            T_STATE = t_STATE;
            return this;
        }
    }
}
