/*
 * Navigation event without an address; it passes the fixed type -1.
 */
package com.prirevan.gooddriver.voice.speech.event;

public class EventNaviHome extends AbsEventNavi {

    EventNaviHome(String rawText) {
        super(rawText, -1);
    }
}
