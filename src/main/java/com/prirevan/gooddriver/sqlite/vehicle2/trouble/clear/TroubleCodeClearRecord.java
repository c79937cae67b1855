package com.prirevan.gooddriver.sqlite.vehicle2.trouble.clear;

import java.util.Date;
import java.util.List;

/**
 * A trouble code clear as shown in the history: USER_CLEAR_HISTORY hands it the clear's time and
 * the codes of the vehicle it cleared; nothing reads them back.
 */
public class TroubleCodeClearRecord {

    public void setClearTime(Date clearTime) {
    }

    public void setItemList(List<String> codes, int UV_ID) {
    }
}
