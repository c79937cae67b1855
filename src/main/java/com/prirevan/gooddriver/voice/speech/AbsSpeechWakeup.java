/*
 * Contract for a wake-word detector that is started and stopped, reports its start, its stop and
 * each detected wake phrase to one listener, and is told when calls, playback and speech
 * recognition begin and end.
 */
package com.prirevan.gooddriver.voice.speech;

public abstract class AbsSpeechWakeup {

    public interface OnWakeupListener {

        void onStart(AbsSpeechWakeup speechWakeup);

        void onStop(AbsSpeechWakeup speechWakeup);

        void onWakeup(AbsSpeechWakeup speechWakeup, String result);
    }

    public abstract void setOnWakeupListener(OnWakeupListener listener);

    public abstract boolean start();

    public abstract boolean stop();

    public abstract void onCallStart();

    public abstract void onCallStop();

    public abstract void onPlayStart();

    public abstract void onPlayStop();

    public abstract void onSpeechStart();

    public abstract void onSpeechStop();

    public abstract void destroy();
}
