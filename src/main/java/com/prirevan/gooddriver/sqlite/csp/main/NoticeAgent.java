/*
 * Wraps one SERVICE_NOTICE bean as a row model for the generic BaseTableModelAgent table code.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;

class NoticeAgent extends BaseTableModelAgent<SERVICE_NOTICE>
{
    NoticeAgent(SERVICE_NOTICE serviceNotice)
    {
        super(serviceNotice);
    }
}
