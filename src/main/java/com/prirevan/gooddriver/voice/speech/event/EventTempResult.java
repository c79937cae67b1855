/*
 * Short-lived result events: a wake-up event that answers 请吩咐, and a temporary event that carries
 * only question text, which onUpdate can change in place.
 */
package com.prirevan.gooddriver.voice.speech.event;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

/**
 * 临时结果
 */
public class EventTempResult extends AbsEventResult {

    public static EventTempResult getWakeupEvent(String rawText) {
        return new EventTempResult(rawText, null, "请吩咐");
    }

    public static EventTempResult getTempEvent(String question) {
        return new EventTempResult(null, question, null);
    }

    private String question;

    private final String answer;

    /**
     * Replaces only the question text; the answer stays fixed.
     */
    public void onUpdate(String question) {
        this.question = question;
    }

    private EventTempResult(String rawText, String question, String answer) {
        super(rawText, 1);
        this.question = question;
        this.answer = answer;
    }

    public final String getAnswerText() {
        return answer;
    }

    public final PlayEnqueue getPlayEnqueue() {
        final String answerText = getAnswerText();
        // Temporary events have a null answer, so they return no queue.
        return answerText == null ? null : PlayEnqueue.getSpeechEnqueue(answerText + "。");
    }

    @Override
    public final String getQuestionText() {
        return question;
    }
}
