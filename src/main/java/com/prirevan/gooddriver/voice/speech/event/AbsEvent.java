/*
 * Base class for recognized voice commands. Each event carries a category code, the recognized
 * text and its creation time, and subclasses supply the question and answer text, the spoken reply
 * and the keyword flag. getEvent maps raw text to an event by trying the category parsers in turn.
 * transformEvent lets a new event be reinterpreted in light of the one before it, which subclasses
 * mostly use to turn a phrase heard after a navigation address result into a selection.
 */
package com.prirevan.gooddriver.voice.speech.event;

import android.os.SystemClock;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public abstract class AbsEvent {

    public static final int CODE_RESULT = 0;

    public static final int CODE_ERROR = 1;

    public static final int CODE_SELECT_INDEX = 2;

    public static final int CODE_NAVI = 3;

    public static final int CODE_SETTING = 4;

    public static final int CODE_PLAY = 5;

    private final int code;

    public final int getCode() {
        return getEventCode();
    }

    public final int getEventCode() {
        return code;
    }

    private final String rawText;

    public final String getRawText() {
        return rawText;
    }

    /**
     * Milliseconds since boot when the event was built.
     */
    private long time;

    /**
     * Delegates to the subclass's _transformEvent with the earlier event. oldEvent may be null;
     * isNaviEvent gives false for null, so the rewrites based on a navigation result are then
     * skipped.
     */
    public final AbsEvent transformEvent(AbsEvent oldEvent) {
        return _transformEvent(oldEvent);
    }

    public abstract PlayEnqueue getPlayEnqueue();

    /**
     * 获取呈现在监听器的问题
     */
    public abstract String getQuestionText();

    /**
     * 获取呈现在监听器的答案
     */
    public abstract String getAnswerText();

    public abstract boolean isKeyword();

    protected abstract AbsEvent _transformEvent(AbsEvent oldEvent);

    public AbsEvent(int code, String rawText) {
        this.code = code;
        this.rawText = rawText;
        this.time = SystemClock.elapsedRealtime();
    }

    @Override
    public String toString() {
        return "code=" + code + ",rawText" + rawText;
    }

    /************************************************************/
    public static AbsEvent getEvent(String rawText) {
        // Parsers run in a fixed order: error, navigation, select index, setting, play. The first
        // non-null result wins, so changing the order changes which event a phrase becomes.
        // Returns null when nothing matches, or for no text.
        if (rawText == null) return null;
        AbsEvent result;
        result = AbsEventError.analyzeError(rawText);
        if (result != null) {
            return result;
        }
        result = AbsEventNavi.analyzeNavi(rawText);
        if (result != null) {
            return result;
        }
        result = EventSelectIndex.analyzeSelectIndex(rawText);
        if (result != null) {
            return result;
        }
        result = AbsEventSetting.analyzeSetting(rawText);
        if (result != null) {
            return result;
        }
        return AbsEventPlay.analyzePlay(rawText);
    }

    /**
     * True for an EventNaviAddress or any subclass of it; false for null and for every other
     * event.
     */
    static boolean isNaviEvent(AbsEvent event) {
        return event != null && event instanceof EventNaviAddress;
    }

    /************************************************************/


}
