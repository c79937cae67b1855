/*
 * Picks one text-to-speech backend when constructed and exposes it through the AbsSpeaker
 * interface. If PhoneHelper.isHebuSystem is true at that moment a HebuSpeaker is used, otherwise a
 * BaiduSpeaker, and the flag is read only in the constructor. Each backend is subclassed so that
 * its onTTSStart, onTTSStop and onTTSCancel callbacks write a debug log and then call this class's
 * onStart, onStop and onCancel hooks, which subclasses such as the one in PlayEngine override.
 */
package com.prirevan.gooddriver.module.voice.play;

import android.content.Context;

import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.voice.play.AbsSpeaker;
import com.prirevan.gooddriver.voice.play.AbsTextToSpeak;

class SimpleSpeaker extends AbsSpeaker
{
    /**
     * Set once by the constructor to one of the two backends, and speak, isSpeaking, stop and
     * destroy all delegate to it.
     */
    private AbsTextToSpeak mSpeaker;

    private static void debugLog(String value)
    {
        LogHelper.d("SimpleSpeaker", value);
    }

    SimpleSpeaker(Context context)
    {
        if (PhoneHelper.isHebuSystem)
            mSpeaker = getHebuSpeaker(context);
        else
            mSpeaker = getBaiduSpeaker(context);
    }

    @Override
    public final void speak(String text)
    {
        // The int returned by the backend is dropped, so callers of speak learn nothing about
        // whether speaking began.
        mSpeaker.startSpeaking(text);
    }

    @Override
    public final boolean isSpeaking()
    {
        return mSpeaker.isSpeaking();
    }

    @Override
    public final boolean stop()
    {
        return mSpeaker.stopSpeaking();
    }

    @Override
    public final void destroy()
    {
        mSpeaker.release();
    }

    /**
     * Empty by default, so a plain SimpleSpeaker ignores progress; override these three hooks to
     * react to speech starting, stopping or being cancelled.
     */
    protected void onStart()
    {

    }

    protected void onStop()
    {

    }

    protected void onCancel()
    {

    }

    private AbsTextToSpeak getHebuSpeaker(Context context)
    {
        return new HebuSpeaker(context)
        {
            @Override
            protected void onTTSStart()
            {
                debugLog("HebuSpeaker onTTSStart");
                SimpleSpeaker.this.onStart();
            }

            @Override
            protected void onTTSStop()
            {
                debugLog("HebuSpeaker onTTSStop");
                SimpleSpeaker.this.onStop();
            }

            @Override
            protected void onTTSCancel()
            {
                debugLog("HebuSpeaker onTTSCancel");
                SimpleSpeaker.this.onCancel();
            }
        };
    }

    private AbsTextToSpeak getBaiduSpeaker(Context context)
    {
        return new BaiduSpeaker(context)
        {
            @Override
            protected void onTTSStart()
            {
                debugLog("BaiduSpeaker onTTSStart");
                SimpleSpeaker.this.onStart();
            }

            @Override
            protected void onTTSStop()
            {
                debugLog("BaiduSpeaker onTTSStop");
                SimpleSpeaker.this.onStop();
            }

            @Override
            protected void onTTSCancel()
            {
                debugLog("BaiduSpeaker onTTSCancel");
                SimpleSpeaker.this.onCancel();
            }
        };
    }
}
