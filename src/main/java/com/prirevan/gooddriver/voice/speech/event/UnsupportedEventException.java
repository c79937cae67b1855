/*
 * Thrown for an event with no handling, as in EventSettingUI.getAnswerText; the message appends
 * the event's string form.
 */
package com.prirevan.gooddriver.voice.speech.event;

/**
 * 不支持的事件
 */
public class UnsupportedEventException extends UnsupportedOperationException {

    private AbsEvent event;

    public UnsupportedEventException(AbsEvent event) {
        this.event = event;
    }

    @Override
    public String getMessage() {
        return "Unsupported event:" + event;
    }
}
