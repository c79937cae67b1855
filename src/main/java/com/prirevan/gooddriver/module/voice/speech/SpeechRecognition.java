/*
 * Provides an AbsSpeechRecognition whose operations report no activity. start, stop, cancel and
 * isListening return false, and destroy and the call start and stop hooks do nothing. The only
 * state kept is the listener passed to setOnSpeechListener.
 */
package com.prirevan.gooddriver.module.voice.speech;

import android.content.Context;

import com.prirevan.gooddriver.voice.speech.AbsSpeechRecognition;
import com.prirevan.gooddriver.voice.speech.event.AbsEvent;

public class SpeechRecognition extends AbsSpeechRecognition
{
    private AbsSpeechRecognition.OnSpeechListener mOnSpeechListener = null;

    public SpeechRecognition(Context context)
    {

    }

    private static boolean _isKeyword(String text)
    {
        AbsEvent event = AbsEvent.getEvent(text);
        return event != null && event.isKeyword();
    }

    @Override
    public final void destroy()
    {

    }

    @Override
    public final boolean isListening()
    {
        return false;
    }

    @Override
    public final void onCallStart()
    {

    }

    @Override
    public final void onCallStop()
    {

    }

    /**
     * Not final, unlike cancel, so a subclass can supply its own start and stop.
     */
    @Override
    public boolean start()
    {
        return false;
    }

    @Override
    public boolean stop()
    {
        return false;
    }

    @Override
    public final boolean cancel()
    {
        return false;
    }

    @Override
    public void setOnSpeechListener(AbsSpeechRecognition.OnSpeechListener listener)
    {
        // Replaces any earlier listener, and passing null clears it.
        mOnSpeechListener = listener;
    }
}
