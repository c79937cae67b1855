/*
 * Wraps one SERVICE_RECORD bean as a row model for the generic BaseTableModelAgent table code.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.SERVICE_RECORD;

class RecordAgent extends BaseTableModelAgent<SERVICE_RECORD>
{
    RecordAgent(SERVICE_RECORD cardRecordBean)
    {
        super(cardRecordBean);
    }
}
