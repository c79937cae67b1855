/*
 * Wraps the Baidu SpeechSynthesizer in mixed mode and tracks one utterance at a time through a
 * speak state. The constructor registers a listener, sets credentials, authenticates and loads
 * local model files. startSpeaking moves the state to prepare. Synthesizer callbacks are posted to
 * a Handler on the constructing thread's looper, which updates the state and calls the overridable
 * onSpeakStart, onSpeakStop and onSpeakCancel hooks. Subclasses react to playback by overriding
 * those hooks.
 */
package com.prirevan.gooddriver.baidu.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

/**
 * 百度语音合成引擎
 */
public class BaiduTTS {

    private static final String TAG = "BaiduTTS";
    private static void _D(String msg) {
        Log.d(TAG, msg);
    }

    private static void _E(String msg) {
        Log.e(TAG, msg);
    }

    // ================== 初始化参数设置开始 ==========================
    private static final String APPID = "YOUR_APP_ID";

    private static final String API_KEY = "YOUR_API_KEY";

    private static final String SECRETKEY = "YOUR_SECRET_KEY";

    private boolean isAuthSucceed = false;

    private static final int ACTION_CANCEL = -1;
    private static final int ACTION_START = 0;
    private static final int ACTION_STOP = 1;
    /**
     * The state moves to PRE in startSpeaking and to PLAYING when synthesis starts. It returns to
     * NONE on finish, on error or in stopSpeaking.
     */
    private int mSpeakState = TTS_STATE_NONE; // 播放状态
    private static final int TTS_STATE_NONE = 0; // 未播放
    private static final int TTS_STATE_PRE = 1; // 准备状态
    private static final int TTS_STATE_PLAYING = 3; // 播放中状态

    /**
     * A Handler built without a Looper binds to the current thread's looper, so this object must
     * be constructed on a looper thread, and the hooks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_START: {
                    mSpeakState = TTS_STATE_PLAYING;
                    onSpeakStart();
                    break;
                }
                case ACTION_CANCEL: {
                    // arg1 tells the two senders apart. Errors send 0 and reset the state here.
                    // stopSpeaking sends 1 because it has already reset the state, so an utterance
                    // started in between is not knocked back to NONE.
                    if (msg.arg1 == 0) mSpeakState = TTS_STATE_NONE;
                    onSpeakCancel();
                    break;
                }
                case ACTION_STOP: {
                    mSpeakState = TTS_STATE_NONE;
                    onSpeakStop();
                    break;
                }
            }
        }
    };

    private final SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();

    public BaiduTTS(Context context) {
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {

            @Override
            public void onSynthesizeStart(String s) {
                _D("onSynthesizeStart");
                // The start of synthesis, not of audio playback, is what marks the state PLAYING.
                mHandler.obtainMessage(ACTION_START).sendToTarget();
            }

            @Override
            public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

            }

            @Override
            public void onSynthesizeFinish(String s) {
                _D("onSynthesizeFinish s=" + s);
            }

            @Override
            public void onSpeechStart(String s) {
                _D("onSpeechStart");
            }

            @Override
            public void onSpeechProgressChanged(String s, int i) {

            }

            @Override
            public void onSpeechFinish(String s) {
                _D("onSpeechFinish");
                mHandler.obtainMessage(ACTION_STOP).sendToTarget();
            }

            @Override
            public void onError(String s, SpeechError speechError) {
                _E("onError speechError=" + speechError);
                mHandler.obtainMessage(ACTION_CANCEL).sendToTarget();
            }

        });

        mSpeechSynthesizer.setApiKey(API_KEY, SECRETKEY);
        mSpeechSynthesizer.setAppId(APPID);

        // A failed authentication is not fatal; startSpeaking retries it through checkAuth.
        isAuthSucceed = auth(mSpeechSynthesizer); // 授权

        initParams(context, mSpeechSynthesizer);
    }

    /**
     * Copies the text and speech model files out of assets, reused per library version, and gives
     * their paths to the engine before initTts.
     */
    private void initParams(Context context, SpeechSynthesizer speechSynthesizer) {
        final String assets_name_text_output;
        final String assets_name_speech_label_output;
        final String libVersion = speechSynthesizer.libVersion();
        assets_name_text_output = "bd_etts_text.dat";
        assets_name_speech_label_output = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
        String filename_text_output = TTSDatUtils.genDatFile(context, libVersion, assets_name_text_output);
        String filename_speech_label_output = TTSDatUtils.genDatFile(context, libVersion, assets_name_speech_label_output);
        // 设置本地模型文件
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, filename_text_output);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, filename_speech_label_output);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9"); // 设置音量

        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5"); // 设置语速
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2"); // 设置声码器优化级别
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0"); // 设置发音人
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); // 设置音调
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT); // 设置混合模式

        // A non-zero result is only logged; the object is still constructed.
        int result = speechSynthesizer.initTts(TtsMode.MIX); // 初始化tts
        if (result != 0) _E("initTts result=" + result);
    }

    /**
     * Returns -1 for null text, otherwise the engine's speak code, where 0 means accepted. It
     * throws IllegalStateException while an earlier utterance has not ended, so callers check
     * isSpeaking or call stopSpeaking first. On a non-zero code the state goes back to NONE so the
     * next call is allowed.
     */
    public int startSpeaking(String normalText) {
        if (normalText == null) return -1; // 文本为空
        if (!isAuthSucceed) checkAuth(); // 授权检测
        if (mSpeakState != TTS_STATE_NONE) throw new java.lang.IllegalStateException("Speak State:" + mSpeakState); // 状态问题
        mSpeakState = TTS_STATE_PRE;
        int result = mSpeechSynthesizer.speak(normalText);
        if (result != 0) {
            mSpeakState = TTS_STATE_NONE;
            _E("startSpeaking result:" + result);
        }
        return result;
    }

    /**
     * Returns true only when an utterance was in progress. The state resets at once, and the
     * cancel message carries arg1 1 so the handler calls onSpeakCancel without touching the state.
     */
    public boolean stopSpeaking() {
        if (mSpeakState != TTS_STATE_NONE) {
            mSpeakState = TTS_STATE_NONE;
            mSpeechSynthesizer.stop();
            mHandler.obtainMessage(ACTION_CANCEL, 1, 0).sendToTarget();
            return true;
        }
        return false;
    }

    public boolean isSpeaking() {
        return mSpeakState != TTS_STATE_NONE;
    }

    public void release() {
        stopSpeaking();
        destroy();
    }

    private void destroy() {
        mSpeechSynthesizer.release(); // 释放语音合成资源
    }

    protected void onSpeakCancel() {
    }

    protected void onSpeakStart() {
    }

    protected void onSpeakStop() {
    }

    /**
     * The method is synchronized so concurrent callers do not both re-authenticate. The unlocked
     * check in startSpeaking only skips this call once authentication has succeeded.
     */
    private synchronized void checkAuth() {
        if (!isAuthSucceed) isAuthSucceed = auth(mSpeechSynthesizer);
    }

    // 合成引擎鉴权
    private boolean auth(SpeechSynthesizer speechSynthesizer) {
        // Authenticates for MIX mode, the same mode passed to initTts.
        AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);

        if (!authInfo.isSuccess()) {
            _E("auth authInfo=" + authInfo.getTtsError().getDetailMessage());
            return false;
        }

        return true;
    }

}
