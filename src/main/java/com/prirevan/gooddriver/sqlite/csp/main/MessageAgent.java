/*
 * Wraps one SERVICE_CARD_MESSAGE bean as a row model for the generic BaseTableModelAgent table
 * code.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.SERVICE_CARD_MESSAGE;

class MessageAgent extends BaseTableModelAgent<SERVICE_CARD_MESSAGE>
{
    MessageAgent(SERVICE_CARD_MESSAGE cardMessageBean)
    {
        super(cardMessageBean);
    }
}
