/*
 * Spoken feedback events whose raw text is the answer itself, with a flag telling whether the
 * conversation context should end.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

/**
 * 语音结果反馈类事件
 */
public class EventVoiceResult extends AbsEventResult {
    public static final String RESULT_ERROR_NAVI = "导航失败，请检查网络";

    /**
     * Throws for a null searchText. With matches, the context stays open for a choice: 3 results
     * for X give 小U找到3个“X”的相关地点，请确认 with endContext false, while 0 or fewer give the not-found
     * text and end the context.
     */
    public static EventVoiceResult getAddressResult(String searchText, int searchCount) {
        if (searchText == null) {
            throw new NullPointerException("address is null");
        }

        if (searchCount > 0) {
            return new EventVoiceResult("小U找到" + searchCount + "个“" + searchText + "”的相关地点，请确认", false);
        } else {
            return new EventVoiceResult("找不到“" + searchText + "”的相关地点", true);
        }
    }

    public static EventVoiceResult getVoiceResult(String rawText) {
        return new EventVoiceResult(rawText, true);
    }

    private boolean endContext;

    private EventVoiceResult(String rawText, boolean endContext) {
        super(rawText, 2);
        this.endContext = endContext;
    }

    public final String getAnswerText() {
        return getRawText();
    }

    public final PlayEnqueue getPlayEnqueue() {
        final String answerText = getAnswerText();
        // U is spoken as 优, and a full stop is appended.
        return answerText == null ? null : PlayEnqueue.getSpeechEnqueue(answerText.replace("U", "优") + "。");
    }

    public final boolean endContext() {
        return endContext;
    }

    @Override
    public final String getQuestionText() {
        return null;
    }
}
