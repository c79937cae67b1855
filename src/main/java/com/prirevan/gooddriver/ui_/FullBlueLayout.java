/*
 * Shows a blue full-screen dashboard built from rotating gauges and resizable number readouts.
 * Construction inflates layout_full_blue, sets each gauge's step and puts the screen in a default
 * state. Two screen slots are shared: AppD and Direct replace each other, and Tcip and Power
 * replace each other, so each setter reveals its own panel and hides its partner. The Tcip needle
 * is driven by an AnimationThread that reschedules itself on the needle view at a rate derived
 * from the tcip reading. setPower and detaching from the window stop and discard it.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;

/**
 * 全屏-蓝色
 */
public class FullBlueLayout extends AbsFullLayout {

    private CustomRotateImageView mEctRedHighImageView = null;
    private CustomRotateImageView mEctBlueLowImageView = null;//指针
    private CustomRotateImageView mRpmImageView = null;//指针
    private CustomRotateImageView mNowFuelImageView = null;//指针
    private CustomRotateImageView mVssBlueLowImageView = null;
    private CustomRotateImageView mVssBlueMiddleImageView = null;
    private CustomRotateImageView mVssRedHighImageView = null;//指针
    private CustomRotateImageView mVssCursorImageView = null;
    private CustomResizeNumberTextView mVssTextView = null;
    private CustomResizeNumberTextView mMileageTextView = null;
    /**
     * AppD and Direct occupy one slot and Tcip and Power another. The setters below keep exactly
     * one panel of each pair visible once they have run.
     */
    private View mAppDLayout = null;
    private CustomRotateImageView mAppDImageView = null;//指针
    private CustomResizeNumberTextView mAppDTextView = null;
    private View mDirectLayout = null;
    private CustomRotateImageView mDirectImageView = null;//指针
    private View mTcipLayout = null;
    private CustomRotateImageView mTcipImageView = null;//指针
    private CustomResizeNumberTextView mTcipTextView = null;
    private View mPowerLayout = null;
    private CustomTranslateImageView mPowerImageView = null;//指针
    private CustomResizeNumberTextView mPowerTextView = null;

    public FullBlueLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public FullBlueLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullBlueLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Leaves the AppD and Tcip panels visible at zero and hides Direct and Power. No ticker is
     * started, so the Tcip panel is visible while mAnimationThread is still null, which setTcip
     * has to handle.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_full_blue, this);

        mEctBlueLowImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_ect_low_iv);
        // The two coolant arcs share the first step argument but differ in the second (2 versus
        // 10). setEct also feeds the high arc a value offset by 2.
        mEctBlueLowImageView.setValueStep(2, 2);
        mEctRedHighImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_ect_high_iv);
        mEctRedHighImageView.setValueStep(2, 10);
        mRpmImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_rpm_iv);
        mRpmImageView.setValueStep(40);
        mNowFuelImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_fuel_iv);
        mNowFuelImageView.setValueStep(0.2f);
        mVssBlueLowImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_vss_low_iv);
        // All four speed layers receive the same speed in setVss. Only the red high layer uses a
        // second step argument of 16 instead of 4.
        mVssBlueLowImageView.setValueStep(4, 4);
        mVssBlueMiddleImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_vss_middle_iv);
        mVssBlueMiddleImageView.setValueStep(4, 4);
        mVssRedHighImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_vss_high_iv);
        mVssRedHighImageView.setValueStep(4, 16);
        mVssCursorImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_vss_cursor_iv);
        mVssCursorImageView.setValueStep(4, 4);
        mVssTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_full_blue_vss_tv);
        mMileageTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_full_blue_mileage_tv);
        mAppDLayout = findViewById(R.id.driving_hud_item_full_blue_app_d_ll);
        mAppDImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_app_d_iv);
        mAppDTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_full_blue_app_d_tv);
        mDirectLayout = findViewById(R.id.driving_hud_item_full_blue_direct_fl);
        mDirectImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_direct_iv);
        mTcipLayout = findViewById(R.id.driving_hud_item_full_blue_tcip_ll);
        mTcipImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_blue_tcip_iv);
        mTcipTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_full_blue_tcip_tv);
        mPowerLayout = findViewById(R.id.driving_hud_item_full_blue_power_ll);
        mPowerImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_full_blue_power_iv);
        // The power gauge is moved by translation rather than rotation, and setPower drives only
        // its Y value.
        mPowerImageView.setTranslatePoint(1, -0.82f);
        mPowerImageView.setStepY(4);
        mPowerTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_full_blue_power_tv);
        mAppDLayout.setVisibility(VISIBLE);
        mAppDImageView.postSetValue(0);
        mAppDTextView.setText("0");
        mDirectLayout.setVisibility(GONE);
        mTcipLayout.setVisibility(VISIBLE);
        mTcipTextView.setText("0");
        mPowerLayout.setVisibility(GONE);
    }

    /**
     * With isRun true, only the text readouts become "--" placeholders, and panel visibility and
     * needle positions stay as they are. With isRun false, the panels return to the initView
     * defaults, except that AppD is reset to its gauge's own minimum, formatted, instead of a
     * literal 0. Neither branch starts or stops the Tcip ticker.
     */
    public void init(boolean isRun) {
        if (isRun) {
            mVssTextView.setText("--");
            mMileageTextView.setText("--");
            mAppDTextView.setText("--");
            mTcipTextView.setText("--");
        } else {
            mAppDLayout.setVisibility(VISIBLE);
            mAppDImageView.postSetValue(mAppDImageView.getMinValue());
            mAppDTextView.setText(ValueFormatUtils.formatCommon0(mAppDImageView.getMinValue()));
            mDirectLayout.setVisibility(GONE);
            mTcipLayout.setVisibility(VISIBLE);
            mTcipTextView.setText("0");
            mPowerLayout.setVisibility(GONE);
        }
    }

    /**
     * 水温
     **/
    public void setEct(float ect) {
        // Both coolant arcs follow the reading, the high one 2 lower: ect 90 sends 88 to the red
        // high arc and 90 to the blue low arc.
        mEctRedHighImageView.postSetValue(ect - 2);
        mEctBlueLowImageView.postSetValue(ect);
    }

    //转速
    public void setRpm(float rpm) {
        mRpmImageView.postSetValue(rpm);
    }

    //油位
    public void setNowFuel(float nowFuel) {
        mNowFuelImageView.postSetValue(nowFuel);
    }

    //车速
    public void setVss(int vss) {
        mVssBlueLowImageView.postSetValue(vss);
        mVssBlueMiddleImageView.postSetValue(vss);
        mVssRedHighImageView.postSetValue(vss);
        mVssCursorImageView.postSetValue(vss);
        mVssTextView.setText(String.valueOf(vss));
    }

    //里程
    public void setMileage(float mileage) {
        mMileageTextView.setText(ValueFormatUtils.formatMileage(mileage));
    }

    //能耗
    public void setAppD(float appD) {
        // Visibility changes only when switching from Direct to AppD. While AppD is already shown,
        // each call just moves the needle and rewrites the text.
        if (mAppDLayout.getVisibility() != VISIBLE) {
            mAppDLayout.setVisibility(VISIBLE);
            mDirectLayout.setVisibility(View.GONE);
        }
        mAppDImageView.postSetValue(appD);
        mAppDTextView.setText(ValueFormatUtils.formatCommon0(appD));
    }

    public void setDirect(float direct) {
        // This mirrors setAppD: the first direction reading swaps the slot to Direct, and later
        // ones only turn the needle.
        if (mDirectLayout.getVisibility() != VISIBLE) {
            mAppDLayout.setVisibility(View.GONE);
            mDirectLayout.setVisibility(VISIBLE);
        }
        mDirectImageView.setValue(direct);
    }

    //Tcip
    private AnimationThread mAnimationThread = null;

    public void setTcip(int tcip) {
        // the layout starts out visible, so the animation may not exist yet
        if (mTcipLayout.getVisibility() != VISIBLE || mAnimationThread == null) {
            mTcipLayout.setVisibility(VISIBLE);
            if (mAnimationThread == null) {
                mAnimationThread = new AnimationThread(mTcipImageView);
            }
            mAnimationThread.startAnimation();
            mPowerLayout.setVisibility(GONE);
        }
        // A higher tcip gives a shorter delay per tick, using integer maths: tcip 0 gives 250/5 =
        // 50 ms, tcip 200 gives 10 ms, and tcip 230 gives 4, which setDelayedTime raises to 5. A
        // tcip above 250 gives a delay of zero or less, which is also clamped to 5.
        mAnimationThread.setDelayedTime((250 - tcip) / 5);
        mTcipTextView.setText(String.valueOf(tcip));
    }

    //功率
    public void setPower(float power) {
        if (mPowerLayout.getVisibility() != VISIBLE) {
            // Stopping the ticker removes its pending callback. Setting it to null makes the next
            // setTcip build a fresh one through its setup branch.
            mTcipLayout.setVisibility(View.GONE);
            if (mAnimationThread != null) {
                mAnimationThread.stopAnimation();
                mAnimationThread = null;
            }
            mPowerLayout.setVisibility(VISIBLE);
        }
        mPowerImageView.postSetValueY(power);
        mPowerTextView.setText(ValueFormatUtils.formatCommon0(power));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the ticker so that it does not keep posting itself to a view that is no
        // longer attached.
        if (mAnimationThread != null) {
            mAnimationThread.stopAnimation();
            mAnimationThread = null;
        }
    }

    /**
     * Used as a Runnable rather than a started thread. It is posted to the needle view, so each
     * tick runs on that view's UI thread and reposts itself while isStart is true. The delay is
     * read at each repost, so setDelayedTime takes effect on the next tick.
     */
    private class AnimationThread extends Thread {
        private int delayed = 20;
        private int value = 0;
        private boolean isStart = false;
        private CustomRotateImageView mImageView = null;

        AnimationThread(CustomRotateImageView imageView) {
            mImageView = imageView;
            isStart = false;
        }

        @Override
        public void run() {
            // The needle value counts 1, 2, …, 100, then wraps to 0, advancing one step per tick.
            value++;
            if (value > 100) value = 0;
            mImageView.setValue(value);
            // Checking the flag here lets stopAnimation end the loop even when it runs between
            // ticks: the current tick finishes but does not schedule another.
            if (isStart) {
                mImageView.postDelayed(this, delayed);
            }
        }

        void setDelayedTime(int delayed) {
            // The delay has a floor of 5 ms, so zero or negative delays from large tcip values
            // become 5.
            this.delayed = delayed <= 5 ? 5 : delayed;
        }

        public void startAnimation() {
            // The guard keeps repeated setTcip calls from posting a second copy of this runnable,
            // which would double the tick rate.
            if (isStart) return;
            isStart = true;
            mImageView.post(this);
        }

        public void stopAnimation() {
            if (!isStart) return;
            isStart = false;
            mImageView.removeCallbacks(this);
        }
    }
}
