// Stand-in for the Baidu TTS SDK (not served by any registry): a speech engine that plays nothing.
// Each speak call is an utterance of a length set by its text and speed; the listener hears, on
// the main thread and in order, synthesize start, data, synthesize finish, speech start, progress
// per character and speech finish.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_VOCODER_OPTIM_LEVEL = "vocoder_optim_level";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    /** Error codes of speak and initTts. */
    public static final int ERROR_NOT_INIT = -101;
    public static final int ERROR_TEXT_EMPTY = -102;
    public static final int ERROR_TEXT_TOO_LONG = -103;
    public static final int ERROR_NO_CONTEXT = -104;

    /** The engine takes at most this many bytes of GBK text per utterance. */
    private static final int MAX_TEXT_BYTES = 1024;
    /** Characters per second at speed 5. */
    private static final float CHARS_PER_SECOND = 4f;
    /** PCM 16 kHz, 16 bit, mono. */
    private static final int BYTES_PER_SECOND = 32000;

    private static SpeechSynthesizer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private Context mContext;
    private SpeechSynthesizerListener mListener;
    private String mAppId;
    private String mApiKey;
    private String mSecretKey;
    private boolean mInitialized;
    private int mUtteranceCount;
    /** Uptime at which the last queued utterance ends; a new one starts after it while one is queued. */
    private long mBusyUntil;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) sInstance = new SpeechSynthesizer();
        return sInstance;
    }

    public String libVersion() {
        return "2.3.2";
    }

    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        mListener = listener;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setApiKey(String apiKey, String secretKey) {
        mApiKey = apiKey;
        mSecretKey = secretKey;
    }

    public int setParam(String key, String value) {
        mParams.put(key, value);
        return 0;
    }

    /** Credentials must be given; this stand-in has no server to check them against. */
    public AuthInfo auth(TtsMode mode) {
        if (TextUtils.isEmpty(mAppId)) return new AuthInfo(new AuthInfo.TtsError("appId is empty"));
        if (TextUtils.isEmpty(mApiKey) || TextUtils.isEmpty(mSecretKey))
            return new AuthInfo(new AuthInfo.TtsError("apiKey or secretKey is empty"));
        return new AuthInfo(null);
    }

    public int initTts(TtsMode mode) {
        if (mContext == null) return ERROR_NO_CONTEXT;
        mInitialized = true;
        return 0;
    }

    /** Queues one utterance; 0 when accepted. */
    public int speak(final String text) {
        if (!mInitialized) return ERROR_NOT_INIT;
        if (TextUtils.isEmpty(text)) return ERROR_TEXT_EMPTY;
        if (text.getBytes(java.nio.charset.Charset.forName("GBK")).length > MAX_TEXT_BYTES) return ERROR_TEXT_TOO_LONG;
        final String id = String.valueOf(mUtteranceCount++);
        final int length = text.length();
        final long perChar = (long) (1000 / (CHARS_PER_SECOND * speedFactor()));
        // A new utterance waits only for those still queued on the handler.
        final long start = mHandler.hasMessages(0, this)
                ? Math.max(0, mBusyUntil - android.os.SystemClock.uptimeMillis()) : 0;
        mBusyUntil = android.os.SystemClock.uptimeMillis() + start + perChar * length;
        post(start, new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = mListener;
                if (l == null) return;
                l.onSynthesizeStart(id);
                l.onSynthesizeDataArrived(id, new byte[(int) (BYTES_PER_SECOND * perChar * length / 1000)], length);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
            }
        });
        for (int i = 1; i <= length; i++) {
            final int progress = i;
            post(start + perChar * i, new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onSpeechProgressChanged(id, progress);
                }
            });
        }
        post(start + perChar * length, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onSpeechFinish(id);
            }
        });
        return 0;
    }

    /** Drops every queued and playing utterance without reporting them. */
    public int stop() {
        mHandler.removeCallbacksAndMessages(this);
        mBusyUntil = 0;
        return 0;
    }

    public void release() {
        stop();
        mInitialized = false;
        mListener = null;
    }

    /** Speed 0..9 (default 5) scales the speaking rate from 0.5x to 1.4x. */
    private float speedFactor() {
        try {
            int speed = Integer.parseInt(mParams.containsKey(PARAM_SPEED) ? mParams.get(PARAM_SPEED) : "5");
            return 0.5f + Math.max(0, Math.min(9, speed)) * 0.1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    private void post(long delay, Runnable runnable) {
        mHandler.postAtTime(runnable, this, android.os.SystemClock.uptimeMillis() + delay);
    }
}
