/*
 * Wraps one SERVICE_CARD_INTEGRAL_HISTORY bean so that TableIntegralHistory can move it between
 * rows and objects.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.SERVICE_CARD_INTEGRAL_HISTORY;

class IntegralAgent extends BaseTableModelAgent<SERVICE_CARD_INTEGRAL_HISTORY>
{
    IntegralAgent(SERVICE_CARD_INTEGRAL_HISTORY integralBean)
    {
        super(integralBean);
    }
}
