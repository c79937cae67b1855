/*
 * Wraps one SERVICE_MEMBER bean as the row model that TableMember stores and reads.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;

class MemberAgent extends BaseTableModelAgent<SERVICE_MEMBER>
{
    MemberAgent(SERVICE_MEMBER serviceMember)
    {
        super(serviceMember);
    }
}
