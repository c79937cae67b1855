/*
 * Abstract text-to-speech backend with start, stop and busy queries, plus empty start, stop and
 * cancel hooks that subclasses may override.
 */
package com.prirevan.gooddriver.voice.play;

public abstract class AbsTextToSpeak
{
    public abstract void release();

    public abstract int startSpeaking(String text);

    public abstract boolean stopSpeaking();

    public abstract boolean isSpeaking();

    protected void onTTSStart()
    {

    }

    protected void onTTSStop()
    {

    }

    protected void onTTSCancel()
    {

    }
}
