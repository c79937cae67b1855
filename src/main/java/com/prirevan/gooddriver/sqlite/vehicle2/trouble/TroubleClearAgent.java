/*
 * Wraps a USER_CLEAR_HISTORY bean for table access, adding no fields of its own.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;

class TroubleClearAgent extends BaseTableModelAgent<USER_CLEAR_HISTORY> {

    TroubleClearAgent(USER_CLEAR_HISTORY model) {
        super(model);
    }
}
