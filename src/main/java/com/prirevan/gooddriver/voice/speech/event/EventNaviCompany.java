/*
 * Navigation event without an address; it passes the fixed type -2.
 */
package com.prirevan.gooddriver.voice.speech.event;

public class EventNaviCompany extends AbsEventNavi {

    EventNaviCompany(String rawText) {
        super(rawText, -2);
    }
}
