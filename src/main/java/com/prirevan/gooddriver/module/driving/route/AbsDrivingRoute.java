/*
 * Runs a subclass's task body on the thread that calls doTask, tracking a not-started, running or
 * cancelling state and logging start and stop around it. stop only requests cancellation, so the
 * body must poll isAlive to end.
 */
package com.prirevan.gooddriver.module.driving.route;

import com.prirevan.gooddriver.module.driving.AbsDriving;
import com.prirevan.gooddriver.tool.LogHelper;

public abstract class AbsDrivingRoute extends AbsDriving {
    private String tag;

    AbsDrivingRoute(String tag) {
        super(tag);
        this.tag = tag;
    }

    private static final int STATE_NONE = 0;//任务未开始
    private static final int STATE_DOING = 1;//任务开始中
    private static final int STATE_CANCELING = 2;//任务取消中

    //任务状态
    private int mState = STATE_NONE;

    @Override
    public void stop() {
        if (mState == STATE_DOING)
            mState = STATE_CANCELING;
    }

    @Override
    public final boolean isAlive() {
        return mState == STATE_DOING;
    }

    @Override
    protected final void doTask() {
        // A second call while running or cancelling returns at once. State goes back to none only
        // after doTaskImpl returns, so the task can be run again.
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_DOING;

        String tagInfo = tag;
        LogHelper.write(tagInfo + " start");
        LogHelper.i(tag, "start");

        doTaskImpl();

        LogHelper.i(tag, "stop");
        LogHelper.write(tagInfo + " stop");
        mState = STATE_NONE;
    }

    protected abstract void doTaskImpl();
}
