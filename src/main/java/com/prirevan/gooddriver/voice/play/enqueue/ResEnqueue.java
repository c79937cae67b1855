/*
 * Playable item backed by a non-empty list of integer resource ids; the constructor keeps the
 * caller's list reference and throws on a null or empty list.
 */
package com.prirevan.gooddriver.voice.play.enqueue;

import java.util.List;

public class ResEnqueue extends PlayEnqueue {

    private final List<Integer> resList;

    public final List<Integer> getList() {
        return resList;
    }

    public ResEnqueue(int level, List<Integer> resList) {
        super(TYPE_RES, level);
        if (resList == null || resList.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.resList = resList;
    }
}
