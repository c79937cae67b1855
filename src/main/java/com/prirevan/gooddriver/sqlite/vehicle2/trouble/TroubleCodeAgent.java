/*
 * Wraps a VEHICLE_ROUTE_TROUBLE_CODE bean with LVRTC_STATE, where 0 marks a live code and -1 a
 * soft-deleted one. The default is 0.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;

/**
 * The setter returns the agent so construction and state can be chained.
 */
class TroubleCodeAgent extends BaseTableModelAgent<VEHICLE_ROUTE_TROUBLE_CODE> {

    /**
     * 无状态
     */
    static final int LVRTC_STATE_NONE = 0;
    /**
     * 删除
     */
    static final int LVRTC_STATE_DELETE = -1;

    private int LVRTC_STATE = LVRTC_STATE_NONE;

    TroubleCodeAgent(VEHICLE_ROUTE_TROUBLE_CODE model) {
        super(model);
    }

    int getLVRTC_STATE() {
        return LVRTC_STATE;
    }

    TroubleCodeAgent setLVRTC_STATE(int LVRTC_STATE) {
        this.LVRTC_STATE = LVRTC_STATE;
        return this;
    }
}
