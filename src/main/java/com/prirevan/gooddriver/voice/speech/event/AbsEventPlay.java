/*
 * Events that ask for a spoken report of a driving value; analyzePlay recognizes them from fixed
 * phrases and gives each one of the TYPE_PLAY values. The answer is whatever setResultText stored,
 * or, when nothing is stored, a fixed not-supported sentence for that type, and the spoken item is
 * that answer at speech level. Report phrases count as keywords. A report heard right after a
 * navigation address result is turned into a no-match error.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

public class AbsEventPlay extends AbsEvent {
    public static final int TYPE_PLAY_MILEAGE = 1;

    public static final int TYPE_PLAY_AVGFUEL = 2;

    public static final int TYPE_PLAY_CURRENTTIME = 3;

    public static final int TYPE_PLAY_COST = 4;

    public static final int TYPE_PLAY_TIMELENGTH = 5;

    public static final int TYPE_PLAY_VSS = 6;

    public static final int TYPE_PLAY_ECT = 7;

    private int type;

    public final int getType() {
        return type;
    }

    AbsEventPlay(String rawText, int type) {
        super(CODE_PLAY, rawText);
        this.type = type;
    }

    /************************************************************/

    @Override
    public final String getQuestionText() {
        return getRawText();
    }

    @Override
    public final String getAnswerText() {
        return getResultText();
    }

    @Override
    public final PlayEnqueue getPlayEnqueue() {
        // The trailing full stop is added only to the spoken text, not to the answer returned by
        // getAnswerText.
        String answerText = getAnswerText();
        return answerText == null ? null : PlayEnqueue.getSpeechEnqueue(answerText + "。");
    }

    @Override
    public final boolean isKeyword() {
        return true;
    }

    @Override
    protected final AbsEvent _transformEvent(AbsEvent oldEvent) {
        // Right after a navigation address result, a report request is treated as not understood,
        // keeping its raw text.
        if (isNaviEvent(oldEvent)) {
            return new EventErrorNoMatch(getRawText());
        }
        return this;
    }

    /************************************************************/

    private String resultText = null;

    /**
     * Passing null brings back the fixed fallback answer for the type.
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /**
     * When no result text is stored, TYPE_PLAY_CURRENTTIME and any type outside 1..7 throw
     * UnsupportedOperationException here, so getAnswerText and getPlayEnqueue throw as well.
     */
    private String getResultText() {
        if (resultText == null) {
            switch (getType()) {
                case TYPE_PLAY_MILEAGE:
                    return "不支持驾驶里程";
                case TYPE_PLAY_AVGFUEL:
                    return "不支持百公里油耗";
                case TYPE_PLAY_CURRENTTIME:
                    throw new UnsupportedOperationException();
                case TYPE_PLAY_COST:
                    return "不支持驾驶费用";
                case TYPE_PLAY_TIMELENGTH:
                    return "不支持驾驶时长";
                case TYPE_PLAY_VSS:
                    return "不支持车速";
                case TYPE_PLAY_ECT:
                    return "不支持水温";
                default:
                    throw new UnsupportedOperationException();
            }
        } else {
            return resultText;
        }
    }

    /**
     * Only whole-text matches count, and the two speed phrases map to the same type. This parser
     * runs last in AbsEvent.getEvent, so a phrase that an earlier parser matched never reaches it.
     */
    static AbsEventPlay analyzePlay(String rawText) {
        if ("报里程".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_MILEAGE);
        }
        if ("报油耗".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_AVGFUEL);
        }
        if ("报时间".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_CURRENTTIME);
        }
        if ("报费用".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_COST);
        }
        if ("报时长".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_TIMELENGTH);
        }
        if ("报速度".equals(rawText) || "报车速".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_VSS);
        }
        if ("报水温".equals(rawText)) {
            return new EventPlay(rawText, TYPE_PLAY_ECT);
        }
        return null;
    }

    /************************************************************/

}
