/*
 * AbsPlayer that plays queued raw resource ids back to back on one MediaPlayer, guarded by the
 * lock of the pending-id list. play and enqueue create a player when none exists, reporting
 * onStart first. The completion listener loads each following id into the same player and, when
 * the queue runs out, releases it and reports onStop. stop releases an active player and reports
 * onCancel instead, which is how the engine tells completion from interruption.
 */
package com.prirevan.gooddriver.voice.play;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimplePlayer extends AbsPlayer
{
    private final Context mContext;
    private final List<Integer> mPlayList;
    private MediaPlayer mMediaPlayer = null;//创建MediaPlayer
    private final MediaPlayer.OnCompletionListener mOnCompletionListener; //播放结束

    public SimplePlayer(Context context)
    {
        mContext = context.getApplicationContext();
        mPlayList = new ArrayList<>();

        // No reset is needed here, because setDataRes resets the player itself before loading the
        // next id.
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
                            setDataRes(mContext, mMediaPlayer, mPlayList.remove(0));
                            mMediaPlayer.start();
                        } else
                        {
                            mMediaPlayer.reset();
                            mMediaPlayer.release();
                            mMediaPlayer = null;

                            onStop();
                        }
                    }
                }
            }
        };
    }

    /**
     * With a live player, the queue is replaced and the next clip is loaded into it directly, with
     * no onCancel or onStart, so listeners see one continuous session.
     */
    @Override
    public final void play(List<Integer> list)
    {
        if (list == null || list.isEmpty()) return;

        synchronized (mPlayList)
        {
            mPlayList.clear();
            mPlayList.addAll(list);

            if (mMediaPlayer != null)
            {
                setDataRes(mContext, mMediaPlayer, mPlayList.remove(0));
                mMediaPlayer.start();
            } else
            {
                onStart();

                // A null from create clears the queue and reports onStop right after onStart, so
                // the session still closes.
                mMediaPlayer = create(mContext, mPlayList.remove(0));
                if (mMediaPlayer == null)
                {
                    mPlayList.clear();
                    onStop();
                    return;
                }
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.start();
            }
        }
    }

    @Override
    public final void enqueue(List<Integer> list)
    {
        if (list == null || list.isEmpty()) return;

        synchronized (mPlayList)
        {
            mPlayList.addAll(list);

            // Only an idle player is started; a running one takes the appended ids as each clip
            // completes.
            if (mMediaPlayer == null)
            {
                onStart();

                mMediaPlayer = create(mContext, mPlayList.remove(0));
                if (mMediaPlayer == null)
                {
                    mPlayList.clear();
                    onStop();
                    return;
                }
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.start();
            }
        }
    }

    @Override
    public final boolean isPlaying()
    {
        synchronized (mPlayList)
        {
            return (mMediaPlayer != null);
        }
    }

    /**
     * Returns true and reports onCancel only when something was playing; on an idle player it
     * returns false and reports nothing.
     */
    @Override
    public final boolean stop()
    {
        synchronized (mPlayList)
        {
            if (mMediaPlayer != null)
            {
                mPlayList.clear();

                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;

                onCancel();

                return true;
            }
        }
        return false;
    }

    /**
     * Releasing is the same as stopping; a later play or enqueue creates a new player.
     */
    @Override
    public final void destroy()
    {
        stop();
    }

    /**
     * Resets the player to idle, loads the resource's descriptor region and prepares
     * synchronously; failures are only printed.
     */
    private static void setDataRes(Context context, MediaPlayer mediaPlayer, int data_res)
    {
        try
        {
            mediaPlayer.reset();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(data_res);// 拿到文件描述符
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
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

    /**
     * MediaPlayer.create returns an already prepared player or null; volume and stream type are
     * applied before returning it.
     */
    private static MediaPlayer create(Context context, int resId)
    {
        MediaPlayer means = MediaPlayer.create(context, resId);
        if (means == null) return null;
        means.setVolume(1f, 1f);
        means.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return means;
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
}
