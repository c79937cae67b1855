/*
 * Speaks text on the Hebu system by sending a broadcast that carries the text. It cannot see the
 * real playback, so it fakes start and finish events with a timer. HebuTTS keeps a three-value
 * speaking state. The private synthesizer first rewrites the text through FormatFilter, which
 * turns road-code digits into Chinese numerals and rounds distances. It then sends the broadcast
 * and posts start and finish events to the main thread. Those events move the state and call the
 * overridable onSpeak hooks. One utterance may be active at a time: startSpeaking throws unless
 * the state is idle, and stopSpeaking or the estimated finish returns it to idle.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.prirevan.gooddriver.util.NumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后抬语音合成模块
 */
public class HebuTTS
{
    private static final String TAG = "HebuTTS";

    private static void logDebug(String msg)
    {
        Log.d(TAG, msg);
    }

    private static void logFailure(String msg)
    {
        Log.d(TAG, msg);
    }

    /*
    TTS播放状态
    空闲：
    准备：在调用接口以后为空闲开始准备
    播放开始后为播放
    */
    private static final int TTS_STATE_NONE = 0;// 空闲
    /**
     * PRE is set by startSpeaking before anything is sent. PLAYING is set when the posted start
     * event runs.
     */
    private static final int TTS_STATE_PRE = 1;//准备
    private static final int TTS_STATE_PLAYING = 3;//播放

    /**
     * Null or empty text sends nothing. The stopped-packages flag also delivers the broadcast to
     * receivers in apps that are in the stopped state.
     */
    public static void speak(Context context, String text)
    {
        if (TextUtils.isEmpty(text)) return;

        Intent intent = new Intent("com.hebu.action.TTS_SPEAK");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("com.hebu.extra.TTS_SPEAK_TEXT", text);
        context.sendBroadcast(intent);
    }

    /**
     * Fakes the life of one utterance: a start event is posted at once and a finish event after a
     * delay estimated from the text length. Only one finish timer is kept.
     */
    private static class SpeechSynthesizer
    {
        private interface ITTSListener
        {
            void onSpeechFinish(SpeechSynthesizer synthesizer);

            void onCancel(SpeechSynthesizer synthesizer);

            void onStartWorking(SpeechSynthesizer synthesizer);
        }

        private Context mContext;
        private Handler mHandler;
        private Runnable mStopRunnable;

        private ITTSListener mListener;

        private SpeechSynthesizer(Context context)
        {
            mContext = context.getApplicationContext();
            // All listener events go through this main-looper handler, so the HebuTTS state
            // changes and hooks run on the main thread.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @SuppressWarnings("UnusedReturnValue")
        private int speak(String text)
        {
            text = FormatFilter.format(text);
            HebuTTS.speak(mContext, text);

            // Cancelling any pending timer posts onCancel for the earlier utterance before the
            // start post below. The handler runs posts in order, so the old cancel is reported
            // before the new start.
            cancel();

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onStartWorking();
                }
            });

            final String fText = text;

            mStopRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The timer clears itself before reporting finish, so a later cancel() finds
                    // no timer and sends no onCancel after a finish.
                    mStopRunnable = null;
                    onSpeechFinish();
                }
            };

            // The delay is measured on the formatted text, because formatting can change its
            // length.
            mHandler.postDelayed(mStopRunnable, measure(fText));

            // Always returns 0, so the failure branch in startSpeaking is reached only when the
            // synthesizer is null.
            return 0;
        }

        /**
         * Does nothing unless a finish timer is pending. When it does act, onCancel arrives
         * through the handler after this method has returned.
         */
        public void cancel()
        {
            if (mStopRunnable != null)
            {
                mHandler.removeCallbacks(mStopRunnable);
                mStopRunnable = null;

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onCancel();
                    }
                });
            }
        }

        private void onSpeechFinish()
        {
            if (mListener != null)
            {
                mListener.onSpeechFinish(this);
            }
        }

        private void onStartWorking()
        {
            if (mListener != null)
            {
                mListener.onStartWorking(this);
            }
        }

        private void onCancel()
        {
            if (mListener != null)
            {
                mListener.onCancel(this);
            }
        }

        private void releaseSynthesizer()
        {
            cancel();
        }

        // 默认一个字0.2秒，外加0.2的缓冲
        private static int measure(String text)
        {
            if (TextUtils.isEmpty(text)) return 0;
            return (text.length() * 200) + 200;
        }

        public void setListener(ITTSListener listener)
        {
            mListener = listener;
        }
    }

    private static class FormatFilter
    {
        /**
         * Maps each single ASCII digit to its Chinese numeral. Characters not in the map are
         * copied unchanged.
         */
        private static final Map<String, String> numberMap;

        static
        {
            numberMap = new HashMap<>();
            numberMap.put("0", "零");
            numberMap.put("1", "一");
            numberMap.put("2", "二");
            numberMap.put("3", "三");
            numberMap.put("4", "四");
            numberMap.put("5", "五");
            numberMap.put("6", "六");
            numberMap.put("7", "七");
            numberMap.put("8", "八");
            numberMap.put("9", "九");
        }

        public static String format(String text)
        {
            // Road codes are converted first. A digit run right after G, S, X or Y therefore
            // becomes numerals before the distance pattern looks at it.
            return formatMileage(formatRoadName(text));
        }

        static String formatRoadName(String text)
        {
            if (text == null) return null;

            // 将路名中的数字转成文字
            Pattern pattern = Pattern.compile("[GSXYgsxy]\\d+");
            Matcher matcher = pattern.matcher(text);
            // Every digit in a match becomes a Chinese numeral, for example "S203" becomes "S二零三".
            // Only the matched occurrence is replaced. The rescan from the start ends because
            // converted groups no longer contain digits.
            while (matcher.find())
            {
                String group = text.substring(matcher.start(), matcher.end());
                StringBuilder groupFormat = new StringBuilder();
                for (int i = 0; i < group.length(); i++)
                {
                    String group0 = group.substring(i, i + 1);
                    String group0Match = numberMap.get(group0);
                    groupFormat.append(group0Match == null ? group0 : group0Match);
                }
                // The string is rebuilt around the match, so the matcher is stale and must be
                // recreated on the new text.
                text = text.substring(0, matcher.start()) + groupFormat.toString() + text.substring(matcher.end());

                // 重新匹配，以处理新的结果
                matcher = pattern.matcher(text);
            }

            return text;
        }

        /**
         * Each decimal value followed directly by 米 or 公里 is replaced by its rounded form, and the
         * scan restarts from the start each time. Whole numbers such as 500米 do not match and stay
         * as they are.
         */
        static String formatMileage(String text)
        {
            if (text == null) return null;

            // 将里程信息进行四舍五入
            Pattern pattern = Pattern.compile("\\d+\\.\\d+(米|(公里))");
            Matcher matcher = pattern.matcher(text);
            while (matcher.find())
            {
                String group = text.substring(matcher.start(), matcher.end());
                String groupFormat = formatSingleValueUnit(group);
                text = text.substring(0, matcher.start()) + groupFormat + text.substring(matcher.end());

                // 重新匹配，以处理新的结果
                matcher = pattern.matcher(text);
            }

            return text;
        }

        private static String formatSingleValueUnit(String valueUnit)
        {
            Pattern pattern = Pattern.compile("\\d+\\.\\d+");
            Matcher matcher = pattern.matcher(valueUnit);
            if (matcher.find())
            {
                String group = valueUnit.substring(matcher.start(), matcher.end());
                String formatValue = NumberUtils.formatValue(group);
                // When formatValue returns null, simpleFormatValue supplies the value instead, so
                // the number is always replaced.
                if (formatValue == null) formatValue = NumberUtils.simpleFormatValue(group);
                valueUnit = valueUnit.replace(group, formatValue);
            }
            return valueUnit;
        }
    }


    /**
     * Written by startSpeaking and stopSpeaking, and by the posted start and finish events on the
     * main thread.
     */
    private int mSpeakState = HebuTTS.TTS_STATE_NONE;
    private SpeechSynthesizer mSpeechSynthesizer;

    public HebuTTS(Context context)
    {
        mSpeechSynthesizer = new SpeechSynthesizer(context);
        // Start sets PLAYING and finish sets NONE. Cancel only calls the hook, because
        // stopSpeaking has already reset the state.
        mSpeechSynthesizer.setListener(new SpeechSynthesizer.ITTSListener()
        {

            @Override
            public void onStartWorking(SpeechSynthesizer synthesizer)
            {
                logDebug("onStartWorking");
                _onSpeakStart();
            }

            @Override
            public void onSpeechFinish(SpeechSynthesizer synthesizer)
            {
                logDebug("onSpeechFinish");
                _onSpeakStop();
            }

            @Override
            public void onCancel(SpeechSynthesizer synthesizer)
            {
                logDebug("onCancel");
                _onSpeakCancel();
            }
        });
    }

    /**
     * Returns 0 on success. It returns -1 for null content or after release. It throws if an
     * utterance is still pending or playing. Empty content still goes to PRE, sends no broadcast
     * and finishes with a 0 ms delay.
     */
    public int startSpeaking(String content)
    {
        if (content == null) return -1;// 内容不合法

        if (mSpeakState != TTS_STATE_NONE) throw new IllegalStateException("Speak State:" + mSpeakState);

        // The state is set before speak so that any repeated call is refused even before the
        // posted start event has run.
        mSpeakState = TTS_STATE_PRE;

        int result = mSpeechSynthesizer != null ? mSpeechSynthesizer.speak(content) : -1;
        if (result != 0)
        {
            mSpeakState = TTS_STATE_NONE;
            logFailure("startSpeaking result:" + result);
        }

        return result;
    }

    /**
     * 停止语音合成
     */
    public boolean stopSpeaking()
    {
        // Returns true only if an utterance was pending or playing.
        if (mSpeakState != TTS_STATE_NONE)
        {
            // State is reset here at once. The posted onCancel only calls onSpeakCancel, so it
            // cannot reset the state of an utterance started meanwhile.
            mSpeakState = TTS_STATE_NONE;
            if (mSpeechSynthesizer != null) mSpeechSynthesizer.cancel();
            return true;
        }

        return false;
    }

    /**
     * 是否正在语音合成
     */
    public boolean isSpeaking()
    {
        // True in both the PRE and PLAYING states, from the call to startSpeaking until finish or
        // stop.
        return mSpeakState != HebuTTS.TTS_STATE_NONE;
    }

    /**
     * After release the synthesizer is null, so every later startSpeaking returns -1 without
     * speaking.
     */
    public void release()
    {
        stopSpeaking();
        if (mSpeechSynthesizer != null)
        {
            mSpeechSynthesizer.releaseSynthesizer();
            mSpeechSynthesizer = null;
        }
    }

    private void _onSpeakStart()
    {
        mSpeakState = TTS_STATE_PLAYING;
        onSpeakStart();
    }

    private void _onSpeakStop()
    {
        mSpeakState = TTS_STATE_NONE;
        onSpeakStop();
    }

    private void _onSpeakCancel()
    {
        onSpeakCancel();
    }

    /**
     * The three hooks are empty by default and are meant to be overridden. They run on the main
     * thread through the synthesizer's handler.
     */
    protected void onSpeakStart()
    {
    }

    protected void onSpeakStop()
    {
    }

    protected void onSpeakCancel()
    {
    }
}
