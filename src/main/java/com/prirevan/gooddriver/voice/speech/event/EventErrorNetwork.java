/*
 * Error event for the network marker. It has no raw text, so its question text is null, and it
 * shows and speaks a fixed network-failure message at speech level. It throws
 * UnsupportedEventException when asked whether it is a keyword.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class EventErrorNetwork extends AbsEventError {
    private static final String TEXT_SHOW = "网络异常，请检查网络状态";

    EventErrorNetwork() {
        super(null, TYPE_ERROR_NETWORK);
    }

    @Override
    public final String getQuestionText() {
        return getRawText();
    }

    @Override
    public String getAnswerText() {
        return TEXT_SHOW;
    }

    @Override
    public final PlayEnqueue getPlayEnqueue() {
        return PlayEnqueue.getSpeechEnqueue(getAnswerText() + "。");
    }

    @Override
    public final boolean isKeyword() {
        throw new UnsupportedEventException(this);
    }
}
