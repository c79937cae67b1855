/*
 * Builds a dashboard centre gauge by stacking full-size image layers: a background frame image, a
 * speed cursor, RPM and fuel masks with their cursors, and a text layer tied to the RPM and fuel
 * cursor parameters. Public setters push readings into these layers and skip values that have not
 * changed. playGif runs a background task that hides the cursors, steps through numbered frame
 * images, and sweeps the needles up and back down. While that task runs, mCacheValue is non-null,
 * and speed, RPM and idle-fuel readings are stored there instead of being drawn. onPlayGifStop
 * clears the cache, replays the stored readings and shows every layer again.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonProgressTask;
import com.prirevan.gooddriver.util.ImageTool;

import java.util.ArrayList;
import java.util.List;

public class CenterLayout extends AbsIndexLayout {

    static final float SCALE_WITH_PADDING = 1.00f;
    static final float EMPTY_SCALE = 0.28f;

    /**
     * Read from the isMirror XML attribute. It makes frame 47 instead of frame 49 the last intro
     * frame and the resting background.
     */
    private boolean isMirror = false;

    public CenterLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CenterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before init(), so isMirror is already set when initView picks the
        // first background image. Scale defaults to 1 and is applied only here; the
        // single-argument constructor never calls setScale.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterLayout);
        isMirror = typedArray.getBoolean(R.styleable.CenterLayout_isMirror, false);
        float scale = typedArray.getFloat(R.styleable.CenterLayout_scale, 1f);
        typedArray.recycle();

        init();
        setScale(scale);
    }

    public CenterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initView();

        // -999999 is the "no reading" sentinel, and CenterMaskImageView.setValue turns it into 0.
        // mCacheValue is still null here, so these calls reach the views directly.
        setVssValue(-999999.0f);
        setRpmValue(-999999.0f);
        setFuelValue(-999999.0f);
        setFuelValue(-999999.0f);
        setAvgFuel(-999999.0f);
    }

    private IndexImageView mGifImageView;
    private CenterTextView mCenterTextView;

    private RotateImageView mRpmCursorImageView;
    private RotateImageView mFuelCursorImageView;
    private CenterMaskImageView mRpmMaskImageView;
    private CenterMaskImageView mFuelMaskImageView;
    private RotateImageView mVssCursorImageView;

    /**
     * The loop in doInBackground ends at 47 when mirrored and at 49 otherwise, so the resting
     * background matches the last animated frame.
     */
    private int getLastImageRes() {
        return isMirror ? R.drawable.index_v2_center_gif_47 : R.drawable.index_v2_center_gif_49;
    }

    /**
     * Each later addView is drawn above the earlier ones, so the text sits over the cursors and
     * the cursors sit over the masks. Every layer fills the layout and is centred.
     */
    private void initView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        mGifImageView = new IndexImageView(getContext());
        addView(mGifImageView, lp);

        ValueToDegrees vssViewParams = new ValueToDegrees.Builder().setMinValue(0.0f).setMaxValue(200f).setStartDegrees(180f).setEndDegrees(360f).setValue(0.0f).build();
        mVssCursorImageView = new RotateImageView(getContext(), vssViewParams);
        addView(mVssCursorImageView, lp);

        // RPM from 0 to 6000 spans 155° to 220°. It starts full at 6000, and the mask erases the
        // part of its arc above the current value.
        ValueToDegrees rpmMaskViewParams = new ValueToDegrees.Builder().setMinValue(0.0f).setMaxValue(6000f).setStartDegrees(155f).setEndDegrees(220f).setValue(6000).build();
        mRpmMaskImageView = new CenterMaskImageView(getContext(), rpmMaskViewParams);
        addView(mRpmMaskImageView, lp);

        // Fuel from 0 to 30 runs from 25° down to -41°, so it turns the opposite way to RPM. It
        // starts full at 30.
        ValueToDegrees fuelMaskViewParams = new ValueToDegrees.Builder().setMinValue(0.0f).setMaxValue(30f).setStartDegrees(25f).setEndDegrees(-41f).setValue(30).build();
        mFuelMaskImageView = new CenterMaskImageView(getContext(), fuelMaskViewParams);
        addView(mFuelMaskImageView, lp);

        // The cursor takes its parameters from the mask's ValueToDegrees instead of repeating the
        // range. Cursor and mask are still updated separately by _setRpmValue and
        // _setFuelValueWhileIdle.
        ValueToDegrees rpmCursorViewParams = new ValueToDegrees(mRpmMaskImageView.getViewParams());
        mRpmCursorImageView = new RotateImageView(getContext(), rpmCursorViewParams);
        addView(mRpmCursorImageView, lp);

        ValueToDegrees fuelCursorViewParams = new ValueToDegrees(mFuelMaskImageView.getViewParams());
        mFuelCursorImageView = new RotateImageView(getContext(), fuelCursorViewParams);
        addView(mFuelCursorImageView, lp);

        mCenterTextView = new CenterTextView(getContext());
        mCenterTextView.bindParams(mRpmCursorImageView.getViewParams(), mFuelCursorImageView.getViewParams());
        addView(mCenterTextView, lp);

        // 初始化图片资源
        mGifImageView.setImageResource(getLastImageRes());
        // Images are looked up by resource name through ImageTool rather than through R constants.
        mVssCursorImageView.setImageResource(_toResId("index_v2_center_vss_cursor"));
        mRpmMaskImageView.setImageResource(_toResId("index_v2_center_rpm_mask"));
        mFuelMaskImageView.setImageResource(_toResId("index_v2_center_fuel_mask"));
        mRpmCursorImageView.setImageResource(_toResId("index_v2_center_rpm_cursor"));
        mFuelCursorImageView.setImageResource(_toResId("index_v2_center_fuel_cursor"));
    }

    /**
     * One factor goes to every layer so they stay aligned with each other.
     */
    public void setScale(float scale) {
        mGifImageView.setScale(scale);

        mVssCursorImageView.setScale(scale);
        mRpmCursorImageView.setScale(scale);
        mRpmMaskImageView.setScale(scale);

        mFuelCursorImageView.setScale(scale);
        mFuelMaskImageView.setScale(scale);

        mCenterTextView.setScale(scale);
    }

    /**
     * While the intro plays, the reading is parked in mCacheValue and the method returns early;
     * onPlayGifStop replays it later. Otherwise cursor and text update only when the value differs
     * from the cursor's current value.
     */
    public void setVssValue(float value) {
        if (mCacheValue != null) {
            mCacheValue.setVssValue(value);
            return;
        }

        if (value != mVssCursorImageView.getViewParams().getValue()) {
            mVssCursorImageView.setValue(value);
            // The text layer gets the speed truncated toward zero, e.g. 59.9 is passed as 59.
            mCenterTextView.setVssValue((int) value);
        }
    }

    public void setRpmValue(float value) {
        if (mCacheValue != null) {
            mCacheValue.setRpmValue(value);
            return;
        }

        _setRpmValue(value);
    }

    /**
     * Shared by setRpmValue and the intro animation. The animation calls it directly to get past
     * the cache while it sweeps.
     */
    private void _setRpmValue(float value) {
        if (value != mRpmCursorImageView.getViewParams().getValue()) {
            mRpmCursorImageView.setValue(value);
            mRpmMaskImageView.setValue(value);
            mCenterTextView.setRpmValue(value);
        }
    }

    /**
     * Unlike the other setters, readings that arrive during the intro are dropped, not cached.
     * Only a value given to setFuelValueWhileIdle reaches onPlayGifStop.
     */
    public void setFuelValue(float value) {
        if (isPlayGif()) return;

        if (value != mFuelCursorImageView.getViewParams().getValue()) {
            mFuelCursorImageView.setValue(value);
            mFuelMaskImageView.setValue(value);
            mCenterTextView.setFuelValue(value);
        }
    }

    /**
     * Caches during the intro like setVssValue does. onPlayGifStop restores fuel through this
     * method.
     */
    public void setFuelValueWhileIdle(float value) {
        if (mCacheValue != null) {
            mCacheValue.setFuelValue(value);
            return;
        }

        _setFuelValueWhileIdle(value);
    }

    private void _setFuelValueWhileIdle(float value) {
        if (value != mFuelCursorImageView.getViewParams().getValue()) {
            mFuelCursorImageView.setValue(value);
            mFuelMaskImageView.setValue(value);
            mCenterTextView.setFuelValueWhileIdle(value);
        }
    }

    /**
     * Average fuel is neither cached nor suppressed during the intro; it goes straight to the text
     * layer.
     */
    public void setAvgFuel(float value) {
        mCenterTextView.setAvgFuel(value);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stopping here restores the layers and makes the running task see itself as cancelled, so
        // its loop exits.
        cancelPlayGif();
    }

    /**
     * Non-null exactly while an intro runs. Its identity also tells each task whether it is still
     * the current one (see isCanceled).
     */
    private CacheValue mCacheValue = null;

    /**
     * Holds the latest speed, RPM and fuel readings that arrive while the intro runs.
     */
    private static class CacheValue {

        private float mVssValue = 0.0f;
        private float mRpmValue = 0.0f;
        private float mFuelValue = 0.0f;

        void setVssValue(float mVssValue) {
            this.mVssValue = mVssValue;
        }

        void setRpmValue(float mRpmValue) {
            this.mRpmValue = mRpmValue;
        }

        void setFuelValue(float mFuelValue) {
            this.mFuelValue = mFuelValue;
        }

        float getVssValue() {
            return mVssValue;
        }

        float getRpmValue() {
            return mRpmValue;
        }

        float getFuelValue() {
            return mFuelValue;
        }
    }

    private void onPlayGifStop() {
        CacheValue cacheValue = mCacheValue;
        // The field is cleared before replaying, so the setters below write to the views and not
        // back into the cache. Clearing it also makes the running task's isCanceled() return true.
        mCacheValue = null;
        if (cacheValue != null) {
            setVssValue(cacheValue.getVssValue());
            setRpmValue(cacheValue.getRpmValue());
            setFuelValueWhileIdle(cacheValue.getFuelValue());
        }
        // Returns the background to the resting frame, even if the intro was stopped partway
        // through.
        mGifImageView.setImageResource(getLastImageRes());
        mRpmCursorImageView.setVisibility(VISIBLE);
        mFuelCursorImageView.setVisibility(VISIBLE);
        mVssCursorImageView.setVisibility(VISIBLE);
        mRpmMaskImageView.setVisibility(VISIBLE);
        mFuelMaskImageView.setVisibility(VISIBLE);
        mCenterTextView.showText();
    }

    private int _toResId(String name) {
        return ImageTool.getImageResId(getContext(), name);
    }

    /**
     * The callback may be null. It gets true if the task finished while it was still current, and
     * false if it was stopped or replaced by a later playGif call.
     */
    public void playGif(final Callback<Boolean> callback) {
        new CommonProgressTask<Integer>() {
            // All progress codes share one Integer channel: 1–49 are frame numbers and
            // 101/103/104/106 are stage markers. 43 is both a frame and the speed-unit stage.
            // 10000+j drives the upward sweep and 5000+j the downward one, with j from 0 to 50.
            private static final int TIME = 20;
            private static final int COUNT = 50;
            private static final int SHOW_VSS_VALUE_TITLE = 101;
            private static final int SHOW_VSS_UNIT = 43;
            private static final int SHOW_RPM_FUEL_TITLE = 103;
            private static final int SHOW_RPM_FUEL_CURSOR = 104;
            private static final int SHOW_RPM_FUEL_ANIMATION = 10000;
            private static final int SHOW_RPM_FUEL_VALUE = 106;
            private static final int TIME_BIG = 100;
            private static final int SHOW_RPM_FUEL_ANIMATION_STOP = 5000;

            private CacheValue cacheValue;
            private boolean isAnimationEnd = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Cursors, masks and text stay hidden until their stage arrives; only the
                // background shows.
                mRpmCursorImageView.setVisibility(INVISIBLE);
                mFuelCursorImageView.setVisibility(INVISIBLE);
                mVssCursorImageView.setVisibility(INVISIBLE);
                mRpmMaskImageView.setVisibility(INVISIBLE);
                mFuelMaskImageView.setVisibility(INVISIBLE);
                mGifImageView.setImageResource(_toResId("index_v2_center_gif_01"));
                mCenterTextView.hideText();

                // 缓存属性值
                cacheValue = new CacheValue();
                cacheValue.setVssValue(mVssCursorImageView.getViewParams().getValue());
                cacheValue.setRpmValue(mRpmCursorImageView.getViewParams().getValue());
                cacheValue.setFuelValue(mFuelCursorImageView.getViewParams().getValue());

                mCacheValue = cacheValue;
            }

            @Override
            protected void doInBackground() {
                // The order is frames 1–42, speed title, frame 43 with the unit, RPM/fuel title,
                // frames 44 to 47 or 49, cursors, sweep, and finally the values.
                List<Integer> list = new ArrayList<>();
                for (int i = 1; i <= 42; i++) {
                    list.add(i);
                }
                list.add(SHOW_VSS_VALUE_TITLE);
                list.add(SHOW_VSS_UNIT);
                list.add(SHOW_RPM_FUEL_TITLE);
                for (int i = 44; i <= (isMirror ? 47 : 49); i++) {
                    list.add(i);
                }
                list.add(SHOW_RPM_FUEL_CURSOR);
                list.add(SHOW_RPM_FUEL_ANIMATION);
                list.add(SHOW_RPM_FUEL_VALUE);

                // isCanceled is checked before every step. Indices 7–32 (frames 8–33) wait 50 ms
                // (20*5/2); the other steps wait 100 ms.
                for (int i = 0; i < list.size() && !isCanceled(); i++) {
                    publishProgress(list.get(i));

                    if (i >= 7 && i <= 32) {
                        _sleep(TIME * 5 / 2);
                    } else if (list.get(i) == SHOW_RPM_FUEL_ANIMATION) {
                        // The upward sweep publishes 10000..10050 and the downward sweep
                        // 5050..5000. Each has 51 steps 20 ms apart, about 1 s per direction.
                        for (int j = 0; j <= COUNT && !isCanceled(); j++) {
                            publishProgress(j + SHOW_RPM_FUEL_ANIMATION);
                            _sleep(TIME);
                        }
                        for (int j = COUNT; j >= 0 && !isCanceled(); j--) {
                            publishProgress(j + SHOW_RPM_FUEL_ANIMATION_STOP);
                            _sleep(TIME);
                        }
                        _sleep(TIME_BIG);
                    } else {
                        _sleep(TIME_BIG);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer progress) {
                // A progress value posted before cancellation is ignored here.
                if (isCanceled()) return;

                // The first code, 10000, reveals the masks and the speed cursor. j maps linearly
                // over each range, e.g. j=25 gives RPM 0+6000/50*25 = 3000, fuel 15 and speed 100.
                if (progress >= SHOW_RPM_FUEL_ANIMATION) {
                    if (progress == SHOW_RPM_FUEL_ANIMATION) {
                        mRpmMaskImageView.setVisibility(VISIBLE);
                        mFuelMaskImageView.setVisibility(VISIBLE);
                        mVssCursorImageView.setVisibility(VISIBLE);
                    }
                    progress -= SHOW_RPM_FUEL_ANIMATION;

                    _setRpmValue(toValue(mRpmMaskImageView.getViewParams(), progress));
                    _setFuelValueWhileIdle(toValue(mFuelMaskImageView.getViewParams(), progress));
                    mVssCursorImageView.setValue(toValue(mVssCursorImageView.getViewParams(), progress));
                } else if (progress >= SHOW_RPM_FUEL_ANIMATION_STOP) {
                    progress -= SHOW_RPM_FUEL_ANIMATION_STOP;

                    float rpmValue = toValue(mRpmMaskImageView.getViewParams(), progress);
                    if (rpmValue >= cacheValue.getRpmValue()) {
                        _setRpmValue(rpmValue);
                    }
                    float fuelValue = toValue(mFuelMaskImageView.getViewParams(), progress);
                    if (fuelValue >= cacheValue.getFuelValue()) {
                        _setFuelValueWhileIdle(toValue(mFuelMaskImageView.getViewParams(), progress));
                    }
                    float vssValue = toValue(mVssCursorImageView.getViewParams(), progress);
                    if (vssValue >= cacheValue.getVssValue()) {
                        mVssCursorImageView.setValue(toValue(mVssCursorImageView.getViewParams(), progress));
                    }

                    isAnimationEnd = (rpmValue > cacheValue.getRpmValue()) && (fuelValue > cacheValue.getFuelValue()) && (vssValue > cacheValue.getVssValue());
                } else if (progress == SHOW_VSS_UNIT) {
                    // 43 is also a real frame, so this code both advances the text stage and sets
                    // frame 43.
                    mCenterTextView.showText(2);
                    mGifImageView.setImageResource(toResId(progress));
                } else if (progress == SHOW_VSS_VALUE_TITLE) {
                    mCenterTextView.showText(1);
                } else if (progress == SHOW_RPM_FUEL_VALUE) {
                    mCenterTextView.showText(8);
                } else if (progress == SHOW_RPM_FUEL_TITLE) {
                    mCenterTextView.showText(4);
                } else if (progress == SHOW_RPM_FUEL_CURSOR) {
                    mRpmCursorImageView.setVisibility(VISIBLE);
                    mFuelCursorImageView.setVisibility(VISIBLE);
                } else {
                    // Any other code is a plain frame number.
                    mGifImageView.setImageResource(toResId(progress));
                }
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();
                // Only a task that is still current when it ends calls onPlayGifStop. A cancelled
                // task leaves the restoration to whatever cancelled it.
                boolean isSuccess = !isCanceled();
                if (isSuccess) onPlayGifStop();
                if (callback != null) callback.callback(isSuccess);
            }

            /**
             * {@link #cacheValue} 不再是当前的 mCacheValue（已停止或被新的播放任务替换）时，视为任务已取消
             */
            private boolean isCanceled() {
                return mCacheValue != cacheValue;
            }

            private int toResId(int progress) {
                // One-digit frames are padded to two digits, e.g. 7 becomes
                // index_v2_center_gif_07, while 43 stays index_v2_center_gif_43.
                return _toResId("index_v2_center_gif_" + ((progress >= 10) ? progress : "0" + progress));
            }

            private void _sleep(int time) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            private float toValue(ValueToDegrees viewParams, int progress) {
                // Divides by 50, matching COUNT, so j=50 gives the maximum and j=0 the minimum.
                return viewParams.getMinValue() + (viewParams.getMaxValue() - viewParams.getMinValue()) / 50f * progress;
            }

        }.execute();
    }

    public void cancelPlayGif() {
        // Does nothing when no intro is running. Otherwise it restores the layers and cancels the
        // task by clearing the cache.
        if (mCacheValue != null) {
            onPlayGifStop();
        }
    }

    public boolean isPlayGif() {
        return mCacheValue != null;
    }

    /**
     * Sets fixed sample readings through the public setters. During the intro they are cached
     * instead of drawn.
     */
    public void test() {
        setVssValue(0);
        setRpmValue(1000);
        setFuelValueWhileIdle(8.88f);
        setAvgFuel(8.88f);
    }

}
