/*
 * Base class for events produced when recognition fails or a phrase is not understood, each
 * carrying one of the TYPE_ERROR values. analyzeError turns the fixed bracketed marker strings
 * into the matching error event. _transformEvent rewrites some errors according to earlier state:
 * a no-speech event whose count has reached 2 becomes an EventSettingUI, and an unmatched phrase
 * heard after a navigation address may become a selection from that result.
 */
package com.prirevan.gooddriver.voice.speech.event;

public abstract class AbsEventError extends AbsEvent {

    private int type;

    public final int getType() {
        return type;
    }

    AbsEventError(String rawText, int type) {
        super(CODE_ERROR, rawText);
        this.type = type;
    }

    /**
     * 无匹配
     */
    public static final int TYPE_ERROR_NOMATCH = 0;

    /**
     * 什么都没说
     */
    public static final int TYPE_ERROR_NONE = -1;

    /**
     * 没有网络
     */
    public static final int TYPE_ERROR_NETWORK = -2;

    /**
     * 没有权限
     */
    public static final int TYPE_ERROR_PERMISSION = -3;

    /**
     * 未知异常
     */
    public static final int TYPE_ERROR_UNKNOWN = -10;

    /************************************************************/

    public static final String ERROR_NONE = "【没有语音】";

    public static final String ERROR_NETWORK = "【网络异常】";

    public static final String ERROR_PERMISSION = "【没有权限】";

    public static final String ERROR_UNKNOWN = "【未知异常】";

    /**
     * Compares the whole text with the four marker constants. Any other text, including null,
     * gives null, so AbsEvent.getEvent moves on to the next parser.
     */
    static AbsEventError analyzeError(String rawText) {
        if (ERROR_NETWORK.equals(rawText)) {
            return new EventErrorNetwork();
        }
        if (ERROR_UNKNOWN.equals(rawText)) {
            return new EventErrorUnknown();
        }
        if (ERROR_NONE.equals(rawText)) {
            return new EventErrorNone();
        }
        if (ERROR_PERMISSION.equals(rawText)) {
            return new EventErrorPermission();
        }
        return null;
    }

    @Override
    protected final AbsEvent _transformEvent(AbsEvent oldEvent) {
        switch (getType()) {
            case TYPE_ERROR_NONE:
                EventErrorNone eventErrorNone = (EventErrorNone) this;
                // With a count of 0 or 1 the no-speech event is kept; from 2 on it is replaced by
                // an EventSettingUI with null text and type 7.
                if (eventErrorNone.getCount() >= 2) {
                    return new EventSettingUI(null, 7);
                } else {
                    return this;
                }
            case TYPE_ERROR_NOMATCH:
                if (isNaviEvent(oldEvent)) {
                    // The raw text is passed both as the heard phrase and as the name to look up.
                    EventSelectIndex eventSelectIndex = ((EventNaviAddress) oldEvent).getSelectIndexEventByName(getRawText(), getRawText());
                    if (eventSelectIndex != null) {
                        return eventSelectIndex;
                    }
                }
            // A NOMATCH for which no selection was found falls through to here and keeps this
            // event.
            default:
                return this;
        }
    }
}
