/*
 * Wraps a VEHICLE_TROUBLE_CODE_IGNORE bean with VTCI_STATE, where 1 is live and 0 is deleted. This
 * is the opposite of the trouble-code convention, so queries filter on VTCI_STATE<>0.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;

class TroubleCodeIgnoreAgent extends BaseTableModelAgent<VEHICLE_TROUBLE_CODE_IGNORE> {

    /**
     * 正常
     */
    static final int VTCI_STATE_NORMAL = 1;
    /**
     * 删除
     */
    static final int VTCI_STATE_DELETE = 0;

    /**
     * New agents default to live (1).
     */
    private int VTCI_STATE = VTCI_STATE_NORMAL;

    TroubleCodeIgnoreAgent(VEHICLE_TROUBLE_CODE_IGNORE model) {
        super(model);
    }

    int getVTCI_STATE() {
        return VTCI_STATE;
    }

    TroubleCodeIgnoreAgent setVTCI_STATE(int VTCI_STATE) {
        this.VTCI_STATE = VTCI_STATE;
        return this;
    }
}
