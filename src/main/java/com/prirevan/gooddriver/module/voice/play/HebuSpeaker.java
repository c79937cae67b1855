/*
 * Adapts a HebuTTS engine to AbsTextToSpeak. The engine's start, stop and cancel callbacks are
 * forwarded to the onTTS hooks, and the speaking methods delegate to the engine while it exists.
 */
package com.prirevan.gooddriver.module.voice.play;

import android.content.Context;

import com.prirevan.gooddriver.module.rearview.HebuTTS;
import com.prirevan.gooddriver.voice.play.AbsTextToSpeak;

class HebuSpeaker extends AbsTextToSpeak
{
    /**
     * Set to null by release, and every other method checks it first, so after release
     * startSpeaking returns 0 and stopSpeaking and isSpeaking return false.
     */
    private HebuTTS mHebuTTS;

    HebuSpeaker(Context context)
    {
        mHebuTTS = new HebuTTS(context)
        {
            @Override
            protected void onSpeakStart()
            {
                HebuSpeaker.this.onTTSStart();
            }

            @Override
            protected void onSpeakStop()
            {
                HebuSpeaker.this.onTTSStop();
            }

            @Override
            protected void onSpeakCancel()
            {
                HebuSpeaker.this.onTTSCancel();
            }
        };
    }

    @Override
    public int startSpeaking(String text)
    {
        return mHebuTTS == null ? 0 : mHebuTTS.startSpeaking(text);
    }

    @Override
    public boolean stopSpeaking()
    {
        return (mHebuTTS == null ? false : mHebuTTS.stopSpeaking());
    }

    @Override
    public boolean isSpeaking()
    {
        return mHebuTTS == null ? false : mHebuTTS.isSpeaking();
    }

    @Override
    public void release()
    {
        if (mHebuTTS != null)
        {
            mHebuTTS.release();
            // Clearing the field makes a second release do nothing instead of releasing the engine
            // twice.
            mHebuTTS = null;
        }
    }
}
