/*
 * Error event for the permission marker. It has no raw text, so its question text is null; its
 * shown and spoken answer is a fixed permission message, and isKeyword throws
 * UnsupportedEventException.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class EventErrorPermission extends AbsEventError {

    private static final String TEXT_SHOW = "权限异常，请检查手机权限";

    EventErrorPermission() {
        super(null, TYPE_ERROR_PERMISSION);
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
