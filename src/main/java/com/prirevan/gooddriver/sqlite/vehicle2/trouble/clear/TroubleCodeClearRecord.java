package com.prirevan.gooddriver.sqlite.vehicle2.trouble.clear;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A trouble code clear as shown in the history: when it happened, and the codes of the vehicle it
 * cleared.
 */
public class TroubleCodeClearRecord {

    /**
     * One cleared code of a vehicle.
     */
    public static class Item {
        private final String code;
        private final int UV_ID;

        Item(String code, int UV_ID) {
            this.code = code;
            this.UV_ID = UV_ID;
        }

        public String getCode() {
            return code;
        }

        public int getUV_ID() {
            return UV_ID;
        }
    }

    private Date clearTime;
    private List<Item> itemList;

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }

    /**
     * Empty when nothing was cleared.
     */
    public List<Item> getItemList() {
        return itemList == null ? Collections.<Item>emptyList() : itemList;
    }

    /**
     * Makes an item of each code; a null list leaves no items. Blank codes are skipped.
     */
    public void setItemList(List<String> codes, int UV_ID) {
        if (codes == null) {
            itemList = null;
            return;
        }
        itemList = new ArrayList<>();
        for (String code : codes) {
            if (code == null || code.trim().isEmpty()) continue;
            itemList.add(new Item(code.trim(), UV_ID));
        }
    }
}
