/*
 * Adapts a BaiduTTS engine to the AbsTextToSpeak contract. The constructor builds an anonymous
 * BaiduTTS that relays its start, stop and cancel callbacks to onTTSStart, onTTSStop and
 * onTTSCancel, and each public method delegates straight to that instance.
 */
package com.prirevan.gooddriver.module.voice.play;

import android.content.Context;

import com.prirevan.gooddriver.baidu.tts.BaiduTTS;
import com.prirevan.gooddriver.voice.play.AbsTextToSpeak;

class BaiduSpeaker extends AbsTextToSpeak
{
    /**
     * Assigned once in the constructor and never cleared, so calls made after release still reach
     * the same BaiduTTS object.
     */
    private BaiduTTS mBaiduTTS;

    BaiduSpeaker(Context context)
    {
        mBaiduTTS = new BaiduTTS(context)
        {
            @Override
            protected void onSpeakStart()
            {
                BaiduSpeaker.this.onTTSStart();
            }

            @Override
            protected void onSpeakStop()
            {
                BaiduSpeaker.this.onTTSStop();
            }

            @Override
            protected void onSpeakCancel()
            {
                BaiduSpeaker.this.onTTSCancel();
            }
        };
    }

    @Override
    public int startSpeaking(String text)
    {
        return mBaiduTTS.startSpeaking(text);
    }

    @Override
    public boolean stopSpeaking()
    {
        return mBaiduTTS.stopSpeaking();
    }

    @Override
    public boolean isSpeaking()
    {
        return mBaiduTTS.isSpeaking();
    }

    @Override
    public void release()
    {
        mBaiduTTS.release();
    }
}
