/*
 * Cycles an ImageView through a list of drawable resource ids on a background thread, sending each
 * frame to a Handler so the view is changed on the Handler's thread. startAnimation restarts from
 * position 0, pause cancels the running loop but keeps its position, resume continues from that
 * position on the same view, and stopAnimation clears both the position and the view. Each worker
 * thread holds its own State object, so cancelling one State stops only that loop. The Handler is
 * created with the player, so the player must be built on a thread that has a Looper.
 */
package com.prirevan.gooddriver.task.image;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片动画播放器
 */
public class AnimationPlayer {

    // 一帧显示的时间（毫秒为单位）
    private long duration = 100;

    // 播放图层
    private ImageView mImageView;

    // 数据源
    private final List<Integer> mResList;

    // 播放状态
    private State mState;

    // 上次播放位置
    private int mIndex = -1;

    /**
     * Created with the player and bound to the constructing thread's Looper; every frame change
     * runs there, not on the worker thread.
     */
    private final AnimationHandler mAnimationHandler = new AnimationHandler();

    public AnimationPlayer(List<Integer> resList) {
        mResList = resList;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startAnimation(ImageView imageView) {
        mIndex = 0;
        _startAnimation(imageView);
    }

    public void pause() {
        _stop();
    }

    public void resume() {
        // Resumes only if a view is still held and stopAnimation has not reset the position to -1.
        if (mImageView != null && mIndex >= 0) {
            _startAnimation(mImageView);
        }
    }

    public void stopAnimation() {
        mIndex = -1;
        mImageView = null;
        _stop();
    }

    private void _startAnimation(final ImageView imageView) {
        // If a loop is still running, no second thread is started, so two loops never change the
        // view at once.
        if (mState != null && mState.isAlive()) return;
        mImageView = imageView;
        // The thread keeps its own reference to this State; _stop clears mState, but the loop
        // still sees the cancelled flag and ends.
        final State tempState = mState = new State();
        new Thread() {
            // The thread copies the position when it starts, so later changes to mIndex do not
            // affect the running loop.
            int index = mIndex;

            public void run() {
                while (tempState.isAlive()) {
                    // The index is incremented before use, so a loop started from position 0 with
                    // three frames shows 1, 2, 0, 1, and so on. An empty list makes the modulo
                    // throw.
                    index = ++index % mResList.size(); // 循环播放
                    // The frame is read from mImageView at each step, so stopAnimation setting it
                    // to null makes the handler skip the remaining posts.
                    mAnimationHandler.playAnimation(mImageView, mResList.get(index));
                    // With a duration of 0 or less the loop posts frames without pausing.
                    if (duration > 0) {
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The last shown position is saved for resume, unless stopAnimation has already
                // set it to -1, which must survive.
                if (mIndex != -1) mIndex = index;
            }
        }.start();
    }

    /**
     * Cancels the flag the running thread polls and forgets it, so the next start creates a fresh
     * State.
     */
    private void _stop() {
        if (mState != null) {
            mState.cancel();
            mState = null;
        }
    }

    /**
     * Cancellation flag shared between a player call and one worker thread; once cancelled it is
     * never reset.
     */
    private static class State {

        private boolean isAlive = true;

        public boolean isAlive() {
            return isAlive;
        }

        public void cancel() {
            isAlive = false;
        }
    }

    private static class AnimationHandler extends Handler {

        public AnimationHandler() {
            super();
        }

        public void playAnimation(ImageView imageView, int resId) {
            obtainMessage(resId, imageView).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            ImageView imageView = (ImageView) msg.obj;
            // Null views and resource ids of 0 or less are ignored instead of being set on a view.
            if (imageView != null && msg.what > 0) {
                imageView.setImageResource(msg.what);
            }
        }
    }
}
