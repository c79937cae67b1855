/*
 * Provides an AbsSpeechWakeup whose control methods report no activity. start, stop and isWakeup
 * return false, and destroy and the call, play and speech start and stop hooks do nothing. The
 * only state is the listener set by setOnWakeupListener.
 */
package com.prirevan.gooddriver.module.voice.speech;

import android.content.Context;

import com.prirevan.gooddriver.voice.speech.AbsSpeechWakeup;

public class SpeechWakeup extends AbsSpeechWakeup
{
    /**
     * Null until setOnWakeupListener is called; a later call replaces it, and passing null clears
     * it.
     */
    private AbsSpeechWakeup.OnWakeupListener mListener;

    public SpeechWakeup(Context context)
    {

    }

    private void _onStart()
    {
        AbsSpeechWakeup.OnWakeupListener listener = mListener;
        if (listener != null)
            listener.onStart(this);
    }

    private void _onStop()
    {
        AbsSpeechWakeup.OnWakeupListener listener = mListener;
        if (listener != null)
            listener.onStop(this);
    }

    private void _onWakeup(String word)
    {
        AbsSpeechWakeup.OnWakeupListener listener = mListener;
        if (listener != null)
            listener.onWakeup(this, word);
    }

    @Override
    public final void destroy()
    {

    }

    public final boolean isWakeup()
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
     * Final, like the other hooks here, so subclasses cannot attach behavior to play start and
     * stop events.
     */
    @Override
    public final void onPlayStart()
    {

    }

    @Override
    public final void onPlayStop()
    {

    }

    @Override
    public final void onSpeechStart()
    {

    }

    @Override
    public final void onSpeechStop()
    {

    }

    @Override
    public final boolean start()
    {
        return false;
    }

    @Override
    public final boolean stop()
    {
        return false;
    }

    @Override
    public void setOnWakeupListener(AbsSpeechWakeup.OnWakeupListener listener)
    {
        mListener = listener;
    }
}
