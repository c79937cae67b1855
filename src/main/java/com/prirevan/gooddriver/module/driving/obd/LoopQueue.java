/*
 * Cycles endlessly over a private copy of a list, so later changes to the source list do not
 * affect it.
 */
package com.prirevan.gooddriver.module.driving.obd;

import java.util.ArrayList;
import java.util.List;

class LoopQueue<T> {

    private final List<T> list;

    private int index = -1;

    LoopQueue(List<T> list) {
        if (list == null) {
            throw new NullPointerException();
        }
        // 防止外部修改，同时到最后自动回到第一个
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * Wraps from the last element back to the first; on an empty list get(0) throws, so callers
     * check isEmpty first.
     */
    public T next() {
        index++;
        if (index >= list.size()) {
            index = 0;
        }
        return list.get(index);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

}
