/*
 * Error event for a phrase that matched no command. Unlike the marker-based errors it keeps the
 * heard text as its question, can be built from outside the package and returns false from
 * isKeyword.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class EventErrorNoMatch extends AbsEventError {
    public EventErrorNoMatch(String rawText) {
        super(rawText, TYPE_ERROR_NOMATCH);
    }

    /***********************************************************/
    private static final String TEXT_VOICE = "小U听不懂";

    @Override
    public final String getQuestionText() {
        return getRawText();
    }

    @Override
    public final String getAnswerText() {
        return TEXT_VOICE;
    }

    @Override
    public final PlayEnqueue getPlayEnqueue() {
        // The spoken text replaces every "U" in the answer with "优" and adds a full stop, while
        // getAnswerText keeps the original text for display.
        return PlayEnqueue.getSpeechEnqueue(getAnswerText().replace("U", "优") + "。");
    }

    @Override
    public final boolean isKeyword() {
        return false;
    }

    /***********************************************************/
}
