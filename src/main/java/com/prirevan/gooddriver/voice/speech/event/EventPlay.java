/*
 * Play event that hands raw text and type unchanged to AbsEventPlay.
 */
package com.prirevan.gooddriver.voice.speech.event;

/**
 * 播放类事件
 */

class EventPlay extends AbsEventPlay {

    EventPlay(String rawText, int type) {
        super(rawText, type);
    }
}
