/*
 * Schedules queued entries, each a list of sound resources or a text, onto one player and one
 * bound speaker, one at a time. enqueue adds to mList and calls playNext; when both outputs are
 * idle, playNext takes the entry next() picks, stores it in mPlayEnqueue and dispatches it. Start,
 * stop and cancel callbacks, from SimplePlayer or through PlayEngineAgent, handle audio focus,
 * mState and notifications, and after stop or cancel they call playNext to chain the next entry. A
 * call lock holds back every entry and a speech lock admits only level-90 entries. Nothing plays
 * until bindSpeaker supplies a speaker.
 */
package com.prirevan.gooddriver.voice.play;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;
import com.prirevan.gooddriver.voice.play.enqueue.ResEnqueue;
import com.prirevan.gooddriver.voice.play.enqueue.TxtEnqueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放引擎
 */
public class AbsPlayEngine
{
    private static final String TAG = "AbsPlayEngine";

    private static void _D(String msg)
    {
        Log.d(TAG, msg);
    }

    /**
     * Plays a loaded SoundPool sample once at full volume on both channels, with priority 0, no
     * loop and rate 1.0; it bypasses the queue and audio focus.
     */
    public static void play(SoundPool soundPool, int sound)
    {
        soundPool.play(sound, 1f, 1f, 0, 0, 1.0f);
    }

    public interface OnPlayListener
    {
        void onStart();

        void onStop();

        void onCancel();
    }

    /**
     * Lets outside code holding an agent report start, stop and cancel into the same private
     * handlers that SimplePlayer's hooks use, so those events also drive focus, notifications and
     * chaining.
     */
    public static final class PlayEngineAgent
    {
        private AbsPlayEngine engine;

        public PlayEngineAgent(AbsPlayEngine engine)
        {
            this.engine = engine;
        }

        public final void onStart()
        {
            engine._onStart();
        }

        public final void onStop()
        {
            engine._onStop();
        }

        public final void onCancel()
        {
            engine._onCancel();
        }
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PLAYING = 1;

    private static final int FLAG_CALL_LOCK = 0X01;
    private static final int FLAG_SPEECH_LOCK = 0X02;

    private int flags = 0;

    private PlayEnqueue mPlayEnqueue;
    private AudioFocusManager mAudioFocusManager = null;
    private int mState = STATE_NONE;
    private final List<PlayEnqueue> mList;
    private OnPlayListener mOnPlayListener;

    private AbsPlayer mPlayer;
    private AbsSpeaker mSpeaker;

    public AbsPlayEngine(Context context)
    {
        mAudioFocusManager = new AudioFocusManager(context);
        mList = new ArrayList<>();

        mPlayer = new SimplePlayer(context)
        {
            @Override
            protected void onStart()
            {
                _onStart();
            }

            @Override
            protected void onStop()
            {
                _onStop();
            }

            @Override
            protected void onCancel()
            {
                _onCancel();
            }
        };
    }

    private void addFlags(int flags)
    {
        this.flags |= flags;
    }

    private void clearFlags(int flags)
    {
        this.flags &= ~flags;
    }

    /**
     * True only when every bit of the argument is set: with flags 0x02, containFlags(0x03) is
     * false and containFlags(0x02) is true.
     */
    private boolean containFlags(int flags)
    {
        return ((this.flags & flags) == flags);
    }

    /**
     * Sets the flag, then stops everything, which also empties mList, so entries queued before the
     * lock are dropped rather than delayed. Taking a lock that is already held only logs.
     */
    private void lock(int lockFlags)
    {
        synchronized (mList)
        {
            if (!containFlags(lockFlags))
            {
                addFlags(lockFlags);
                stop();
            } else
            {
                _D("IllegalStateException lock flag:" + lockFlags);
            }
        }
    }

    /**
     * Clears the flag and calls playNext, so entries admitted while locked start now; a lock still
     * held keeps filtering in next().
     */
    private void unLock(int lockFlags)
    {
        synchronized (mList)
        {
            if (containFlags(lockFlags))
            {
                clearFlags(lockFlags);
                playNext();
            } else
            {
                _D("IllegalStateException unLock flag:" + lockFlags);
            }
        }
    }

    private boolean isLock(int lockFlags)
    {
        synchronized (mList)
        {
            return containFlags(lockFlags);
        }
    }

    public final void bindSpeaker(AbsSpeaker speaker)
    {
        this.mSpeaker = speaker;
    }

    /**
     * The focus manager is nulled first, so the cancel callback raised by mPlayer.destroy() skips
     * focus handling. The queue is already empty when playNext runs from that callback.
     */
    public final void destroy()
    {
        if (mAudioFocusManager != null)
        {
            mAudioFocusManager.abandonAudioFocus();
            mAudioFocusManager = null;
        }
        synchronized (mList)
        {
            mList.clear();

            if (mPlayer != null)
            {
                mPlayer.destroy();
                mPlayer = null;
            }
            if (mSpeaker != null)
            {
                mSpeaker.destroy();
                mSpeaker = null;
            }
        }
    }

    public final void onSpeechStart()
    {
        lock(FLAG_SPEECH_LOCK);
    }

    public final void onSpeechStop()
    {
        unLock(FLAG_SPEECH_LOCK);
    }

    public final void onCallStart()
    {
        lock(FLAG_CALL_LOCK);
    }

    public final void onCallStop()
    {
        unLock(FLAG_CALL_LOCK);
    }

    /**
     * Empties the queue before stopping the outputs, so the cancel callback reaches playNext with
     * nothing left to start.
     */
    public final void stop()
    {
        synchronized (mList)
        {
            mList.clear();
            if (mPlayer != null)
            {
                mPlayer.stop();
            }
            if (mSpeaker != null)
            {
                mSpeaker.stop();
            }

        }
    }

    /**
     * Requests transient, duckable focus and marks the engine playing. It then notifies the
     * subclass hook, the entry and the listener, in that order.
     */
    private void _onStart()
    {
        if (mAudioFocusManager != null)
        {
            mAudioFocusManager.requestAudioFocus();
        }
        mState = STATE_PLAYING;
        onStart();
        if (mPlayEnqueue != null)
        {
            mPlayEnqueue.onPlayStart();
        }
        if (mOnPlayListener != null) mOnPlayListener.onStart();
    }

    /**
     * Stop handler for normal completion. It notifies and forgets the current entry, and the
     * closing playNext starts the next queued entry without any further call.
     */
    private void _onStop()
    {
        if (mAudioFocusManager != null)
        {
            mAudioFocusManager.abandonAudioFocus();
        }
        mState = STATE_NONE;
        onStop();
        if (mPlayEnqueue != null)
        {
            mPlayEnqueue.onPlayStop();
            mPlayEnqueue = null;
        }
        if (mOnPlayListener != null) mOnPlayListener.onStop();

        playNext();
    }

    /**
     * Same as _onStop, but it reports cancel; it still calls playNext, so anything still queued
     * starts next.
     */
    private void _onCancel()
    {
        if (mAudioFocusManager != null)
        {
            mAudioFocusManager.abandonAudioFocus();
        }
        mState = STATE_NONE;
        onCancel();
        if (mPlayEnqueue != null)
        {
            mPlayEnqueue.onPlayCancel();
            mPlayEnqueue = null;
        }
        if (mOnPlayListener != null) mOnPlayListener.onCancel();

        playNext();
    }

    public final void enqueue(PlayEnqueue mPlayEnqueue)
    {
        if (mPlayEnqueue == null) return;

        // During a call, only entries with isLevelTrouble() true are accepted; any other entry is
        // discarded, not kept.
        if (isLock(FLAG_CALL_LOCK))
        {
            if (mPlayEnqueue.isLevelTrouble())
            {
                synchronized (mList)
                {
                    // Walks backward so removals do not shift the indexes still to visit. Example:
                    // queued levels [90, 50, 90] and a new level-90 entry leave [50] before the
                    // add.
                    for (int i = mList.size() - 1; i >= 0; i--)
                    {
                        if ((mList.get(i).getLevel() == mPlayEnqueue.getLevel()))
                        {
                            mList.remove(i);
                        }
                    }
                }
            } else
            {
                return;
            }
        }

        synchronized (mList)
        {
            mList.add(mPlayEnqueue);

            playNext();
        }
    }


    public final boolean isPlaying()
    {
        return (mState == STATE_PLAYING);
    }

    private void playNext()
    {
        synchronized (mList)
        {
            if (mPlayer == null || mSpeaker == null) return;

            // If either output is busy, the entry stays queued until a stop or cancel handler
            // calls playNext again.
            if (!mPlayer.isPlaying() && !mSpeaker.isSpeaking())
            {
                PlayEnqueue _enqueue = next();
                if (_enqueue != null)
                {
                    mList.remove(_enqueue);

                    // Stored before dispatch because SimplePlayer.enqueue raises onStart
                    // synchronously and _onStart reports to mPlayEnqueue. A failed create raises
                    // onStop at once, which re-enters playNext through the reentrant monitor.
                    mPlayEnqueue = _enqueue;

                    // 1: resource list, 2: text
                    switch (_enqueue.getType())
                    {
                        case 1:
                            mPlayer.enqueue(((ResEnqueue) _enqueue).getList());
                            break;
                        case 2:
                            mSpeaker.speak(((TxtEnqueue) _enqueue).getText());
                            break;
                        default:
                            throw new RuntimeException();
                    }
                }
            }
        }
    }

    /**
     * Called with mList held. It returns null under the call lock. Otherwise it keeps the entry
     * for which isBefore reports it precedes the current pick, among level-90 entries only under
     * the speech lock, or among all entries if not.
     */
    private PlayEnqueue next()
    {
        if (isLock(FLAG_CALL_LOCK)) return null;

        PlayEnqueue _enqueue = null;
        if (isLock(FLAG_SPEECH_LOCK))
        {
            for (PlayEnqueue enqueue : mList)
            {
                if (enqueue.getLevel() == 90)
                {
                    if ((_enqueue == null) || enqueue.isBefore(_enqueue))
                        _enqueue = enqueue;
                }
            }
        } else
        {
            for (PlayEnqueue enqueue : mList)
            {
                if ((_enqueue == null) || enqueue.isBefore(_enqueue))
                    _enqueue = enqueue;
            }
        }

        return _enqueue;
    }

    public void setOnPlayListener(OnPlayListener l)
    {
        mOnPlayListener = l;
    }

    protected void onStart()
    {

    }

    protected void onStop()
    {

    }

    protected void onCancel()
    {

    }

    /**
     * Wraps AudioManager focus on STREAM_MUSIC; mAudioFocus records whether the last request was
     * granted.
     */
    private static class AudioFocusManager
    {
        private AudioManager mAudioManager;
        private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
        private boolean mAudioFocus = false;

        private AudioFocusManager(Context context)
        {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
            {
                @Override
                public void onAudioFocusChange(int focusChange)
                {
                    Log.d("AudioListener", "onAudioFocusChange focusChange=" + focusChange);
                }
            };
        }

        public final int requestAudioFocus()
        {
            return requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }

        private int requestAudioFocus(int durationHint)
        {
            int requestAudioFocus = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, durationHint);
            mAudioFocus = (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            Log.d("AudioFocusManager", "requestAudioFocus =" + requestAudioFocus);
            return requestAudioFocus;
        }

        public final int abandonAudioFocus()
        {
            // Without a granted request nothing is sent and 0 is returned; the flag resets, so a
            // repeated call does nothing.
            if (mAudioFocus)
            {
                int res = mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                mAudioFocus = false;
                Log.d("AudioListener", "abandonAudioFocus =" + res);
                return res;
            }

            return 0;
        }
    }
}
