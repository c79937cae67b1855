/*
 * Wraps a VEHICLE_ROUTE_TROUBLE bean with an LVRT_STATE value kept outside the bean, which starts
 * at 0 (local, not yet uploaded). The setter returns the agent so it can be chained.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import com.prirevan.gooddriver.db.BaseTableModelAgent;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;

class TroubleAgent extends BaseTableModelAgent<VEHICLE_ROUTE_TROUBLE> {

    /**
     * 删除
     */
    static final int LVRT_STATE_DELETE = -1;
    /**
     * 添加待上传
     */
    static final int LVRT_STATE_LOCAL = 0;
    /**
     * 已上传
     */
    static final int LVRT_STATE_UPLOAD = 1;

    private int LVRT_STATE = LVRT_STATE_LOCAL;

    TroubleAgent(VEHICLE_ROUTE_TROUBLE model) {
        super(model);
    }

    int getLVRT_STATE() {
        return LVRT_STATE;
    }

    TroubleAgent setLVRT_STATE(int LVRT_STATE) {
        this.LVRT_STATE = LVRT_STATE;
        return this;
    }
}
