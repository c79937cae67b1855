/*
 * Error event for the no-speech marker, with null raw text and a fixed message that is shown and
 * also spoken at speech level.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class EventErrorNone extends AbsEventError {
    private static final String TEXT_SHOW = "你好像没有说话";

    EventErrorNone() {
        super(null, TYPE_ERROR_NONE);
    }

    @Override
    public final boolean isKeyword() {
        throw new UnsupportedEventException(this);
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

    /*************************************************************/

    private int count = 0;

    /**
     * This setter is the only way the count changes; AbsEventError._transformEvent turns this
     * event into a settings event once the count is 2 or more.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    /*************************************************************/

}
