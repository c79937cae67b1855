/*
 * Plays raw sound resources one after another through a single MediaPlayer, guarded by the lock of
 * the pending-id list. enqueue appends ids and opens a player only when none exists. play replaces
 * the queue and, if a player exists, switches it to the first new id at once. The completion
 * listener loads the next id into the same player, or releases it and reports stop when the queue
 * is empty. Start and stop go to both the optional listener and the overridable hooks.
 */
package com.prirevan.gooddriver.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player
{
    public interface OnPlayListener
    {
        void onPlayStart();

        void onPlayStop();
    }

    private final Context mContext;
    /**
     * Pending ids, head first; it is also the monitor that guards mMediaPlayer, so the queue and
     * the player change together.
     */
    private final List<Integer> mPlayList;
    /**
     * Non-null for the whole session, paused or not; isPlaying reports only this.
     */
    private MediaPlayer mMediaPlayer = null;//创建MediaPlayer
    private MediaPlayer.OnCompletionListener mOnCompletionListener; //播放结束

    private OnPlayListener mOnPlayListener = null;

    public void setOnPlayListener(OnPlayListener l)
    {
        mOnPlayListener = l;
    }

    public Player(Context context)
    {
        mContext = context.getApplicationContext();
        mPlayList = new ArrayList<>();

        // Runs after each clip. It reuses the player for the next queued id, or ends the session
        // once the queue is empty.
        mOnCompletionListener = new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                synchronized (mPlayList)
                {
                    if (mMediaPlayer != null)
                    {
                        if (!mPlayList.isEmpty())
                        {
                            // Returns the finished player to the idle state, which setDataRes
                            // needs before it can set a new source.
                            mMediaPlayer.reset();
                            setDataRes(mContext, mMediaPlayer, mPlayList.remove(0));
                            mMediaPlayer.start();
                        } else
                        {
                            _stop();
                        }
                    }
                }
            }
        };
    }

    public void enqueue(List<Integer> list)
    {
        if (list == null || list.isEmpty()) return;

        synchronized (mPlayList)
        {
            mPlayList.addAll(list);

            // A running player picks up the appended ids on completion, so only an idle one needs
            // starting.
            if (mMediaPlayer == null)
                _start(mPlayList.remove(0));
        }
    }

    /**
     * Must be called under the mPlayList lock. Start is reported before create; if create returns
     * null, the queue is dropped and stop is reported, so that start still gets a matching stop.
     */
    private void _start(int resId)
    {
        if (mOnPlayListener != null) mOnPlayListener.onPlayStart();
        onPlayStart();

        mMediaPlayer = MediaPlayer.create(mContext, resId);
        if (mMediaPlayer == null)
        {
            mPlayList.clear();
            onPlayStop();
            if (mOnPlayListener != null) mOnPlayListener.onPlayStop();
            return;
        }
        mMediaPlayer.setVolume(1f, 1f);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

        mMediaPlayer.start();
    }

    /**
     * Requires a non-null player; every caller checks this first.
     */
    private void _stop()
    {
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;

        onPlayStop();
        if (mOnPlayListener != null) mOnPlayListener.onPlayStop();
    }

    /**
     * Unlike enqueue, this discards pending ids and cuts the current clip short without reporting
     * stop and start again.
     */
    public void play(List<Integer> list)
    {
        if (list == null || list.isEmpty()) return;

        synchronized (mPlayList)
        {
            mPlayList.clear();
            mPlayList.addAll(list);

            if (mMediaPlayer != null)
            {
                mMediaPlayer.reset();
                setDataRes(mContext, mMediaPlayer, mPlayList.remove(0));
                mMediaPlayer.start();
            } else
            {
                _start(mPlayList.remove(0));
            }
        }
    }

    public boolean isPlaying()
    {
        synchronized (mPlayList)
        {
            return (mMediaPlayer != null);
        }
    }

    public void stopPlay()
    {
        synchronized (mPlayList)
        {
            mPlayList.clear();

            if (mMediaPlayer != null)
            {
                _stop();
            }
        }
    }

    /**
     * The player is kept, so isPlaying stays true while paused and resumePlay continues from the
     * same point.
     */
    public void pausePlay()
    {
        synchronized (mPlayList)
        {
            if (mMediaPlayer != null)
            {
                mMediaPlayer.pause();
            }
        }
    }

    public void resumePlay()
    {
        synchronized (mPlayList)
        {
            if (mMediaPlayer != null)
            {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Loads a raw resource by file descriptor with offset and length, because raw resources live
     * inside the package file, then prepares synchronously. Errors are only printed, so callers
     * start the player either way.
     */
    private static void setDataRes(Context context, MediaPlayer mediaPlayer, int data_res)
    {
        try
        {
            AssetFileDescriptor mAssetFileDescriptor = context.getResources().openRawResourceFd(data_res);// 拿到文件描述符
            mediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(), mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
            mAssetFileDescriptor.close();
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected void onPlayStart()
    {

    }

    protected void onPlayStop()
    {

    }
}
