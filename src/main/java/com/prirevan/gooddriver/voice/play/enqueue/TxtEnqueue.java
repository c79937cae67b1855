/*
 * Playable text item; unlike the factory, its constructor accepts null or empty text without
 * checking it.
 */
package com.prirevan.gooddriver.voice.play.enqueue;

public class TxtEnqueue extends PlayEnqueue {

    private final String txt;

    public final String getText() {
        return txt;
    }

    public TxtEnqueue(int level, String txt) {
        super(TYPE_TXT, level);
        this.txt = txt;
    }
}
