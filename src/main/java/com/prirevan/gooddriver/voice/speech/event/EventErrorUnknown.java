/*
 * Error event for the unknown-failure marker. It has null raw text and a fixed retry message as
 * its answer, and isKeyword throws UnsupportedEventException.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class EventErrorUnknown extends AbsEventError {
    private static final String TEXT_SHOW = "小U没听清楚，能再说一遍吗";

    EventErrorUnknown() {
        super(null, TYPE_ERROR_UNKNOWN);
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
        // As for a no-match, the spoken text replaces "U" with "优" and adds a full stop, while the
        // displayed answer is left unchanged.
        return PlayEnqueue.getSpeechEnqueue(getAnswerText().replace("U", "优") + "。");
    }

    @Override
    public final boolean isKeyword() {
        throw new UnsupportedEventException(this);
    }
}
