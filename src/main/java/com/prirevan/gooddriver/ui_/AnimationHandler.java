/*
 * Runs a value animation on its own worker thread and hands each value to onUpdate from that
 * thread. Calls move mState through none, start and pause: start launches a thread only from none,
 * pause only from start, resume wakes a paused loop, and stop from any active state ends the loop.
 * Every step moves the value by one hundredth of the min to max range. Each step then sleeps
 * duration divided by 100 milliseconds. The value and direction are kept across stop and start, so
 * a restart carries on from where it ended.
 */
package com.prirevan.gooddriver.ui_;

import android.animation.ValueAnimator;

/**
 * 动画功能实现
 */
public abstract class AnimationHandler {
    private static final int STATE_NONE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Volatile so the worker loop sees state changes made from other threads.
     */
    private volatile int mState = STATE_NONE;

    public void start() {
        if (mState == STATE_NONE) {
            mState = STATE_START;
            // A new thread is created on every start from none, so a stop followed by start runs
            // the loop on a fresh thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doAnimation();
                }
            }).start();
        }
    }

    public void pause() {
        if (mState == STATE_START) {
            mState = STATE_PAUSE;
        }
    }

    public void resume() {
        if (mState == STATE_PAUSE) {
            mState = STATE_START;
            synchronized (this) {
                notify();
            }
        }
    }

    public void stop() {
        final int old = mState;
        if (old != STATE_NONE) {
            mState = STATE_NONE;
            // Only a paused loop is waiting, so only then is notify needed to let it see the none
            // state and exit.
            if (old == STATE_PAUSE) {
                synchronized (this) {
                    notify();
                }
            }
        }
    }

    private static final int SIZE = 100;

    private void doAnimation() {
        // Integer division, so a 2000 ms duration sleeps 20 ms per step, and any duration under
        // 100 ms gives 0, meaning no sleep at all.
        long sleep = mDuration / SIZE;
        while (true) {
            if (mState == STATE_NONE) {
                break;
            } else if (mState == STATE_PAUSE) {
                synchronized (this) {
                    try {
                        // Checked again under the lock: a resume or stop since the check above has
                        // already notified, so waiting now would never wake.
                        if (mState == STATE_PAUSE) {
                            wait();
                        }
                    } catch (InterruptedException ig) {
                        ig.printStackTrace();
                    }
                }
                // Goes back to the state check after waking, so a stop during a pause exits
                // without sending another value.
                continue;
            }

            onUpdate(next());

            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ig) {
                    ig.printStackTrace();
                }
            }
        }
    }

    protected abstract void onUpdate(float value);

    /**
     * REVERSE bounces between the limits; any other mode restarts from the minimum after passing
     * the maximum.
     */
    private int mRepeatMode = ValueAnimator.REVERSE;
    private float mMinValue = 0;
    private float mMaxValue = SIZE;
    private float mStep = 1;
    private float mValue;
    private long mDuration = 0;
    /**
     * Direction flag for REVERSE mode: true moves toward the maximum, false toward the minimum.
     */
    private boolean add = true;

    /**
     * 设置值限制
     */
    public void setValueLimit(float minValue, float maxValue) {
        // An empty or inverted range is rejected, which also keeps the step positive.
        if (minValue >= maxValue) {
            throw new IllegalArgumentException();
        }

        mMinValue = minValue;
        mMaxValue = maxValue;
        // A current value outside the new range starts again from its minimum.
        if (mValue < minValue || mValue > maxValue) {
            mValue = minValue;
        }

        // The step is one hundredth of the range; for example, limits 0 and 50 give a step of 0.5.
        mStep = (maxValue - minValue) / SIZE;
    }

    public void setRepeatMode(int repeat) {
        mRepeatMode = repeat;
    }

    /**
     * 设置持续时间，包含从头至尾的所有时间
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    private float next() {
        if (mRepeatMode == ValueAnimator.REVERSE) {
            if (add) {
                mValue += mStep;
                // Clamps an overshoot to the maximum and turns around, so with range 0 to 100 and
                // step 1 the values rise to 100 and then fall.
                if (mValue > mMaxValue) {
                    mValue = mMaxValue;
                    add = false;
                }
            } else {
                mValue -= mStep;
                if (mValue < mMinValue) {
                    mValue = mMinValue;
                    add = true;
                }
            }
        } else {
            mValue += mStep;
            // In non-reverse mode, passing the maximum jumps back to the minimum, so the maximum
            // can be returned before the wrap.
            if (mValue > mMaxValue) {
                mValue = mMinValue;
            }
        }
        return mValue;
    }

}
