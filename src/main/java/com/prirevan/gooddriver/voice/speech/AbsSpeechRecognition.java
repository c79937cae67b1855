/*
 * Contract for a speech recognizer that can be started, stopped or cancelled, reports its progress
 * to an OnSpeechListener and is told when a call starts and ends. OnSpeechEventListener carries
 * parsed AbsEvent results and has separate hooks before the start and before each result.
 */
package com.prirevan.gooddriver.voice.speech;

import com.prirevan.gooddriver.voice.speech.event.AbsEvent;

public abstract class AbsSpeechRecognition {

    public interface OnSpeechListener {

        void onStart();

        void onReady();

        void onUpdate(String result);

        void onResult(String result);
    }

    public abstract void setOnSpeechListener(OnSpeechListener listener);

    public interface OnSpeechEventListener {

        void onStart();

        void onBeforeStart();

        void onUpdate(String rawResult);

        void onBeforeResult(AbsEvent event);

        void onResult(AbsEvent event);
    }

    public abstract boolean isListening();

    public abstract boolean start();

    public abstract boolean stop();

    public abstract boolean cancel();

    public abstract void onCallStart();

    public abstract void onCallStop();

    public abstract void destroy();
}
