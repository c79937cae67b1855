/*
 * Base class for result events, which have code CODE_RESULT and a type of TYPE_TEMP_RESULT or
 * TYPE_VOICE_RESULT. transformEvent never rewrites them, and asking whether one is a keyword
 * throws UnsupportedEventException.
 */
package com.prirevan.gooddriver.voice.speech.event;

public abstract class AbsEventResult extends AbsEvent {

    public static final int TYPE_TEMP_RESULT = 1;

    public static final int TYPE_VOICE_RESULT = 2;

    private int type;

    public final int getType() {
        return type;
    }

    AbsEventResult(String rawText, int type) {
        super(CODE_RESULT, rawText);
        this.type = type;
    }

    @Override
    public final boolean isKeyword() {
        throw new UnsupportedEventException(this);
    }

    @Override
    protected final AbsEvent _transformEvent(AbsEvent oldEvent) {
        return this;
    }
}
