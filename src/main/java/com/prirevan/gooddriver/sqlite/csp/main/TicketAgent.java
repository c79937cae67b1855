/*
 * Wraps a TICKET bean so TableTicket's BaseTable helpers can read and write it.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.TICKET;

class TicketAgent extends BaseTableModelAgent<TICKET>
{
    TicketAgent(TICKET model)
    {
        super(model);
    }
}
