/*
 * Hosts the instrument screen: a content frame whose pages are switched by FragmentManagerOfIns,
 * with an image on each side. Building the view runs in a fixed order. initView finds the views,
 * trims the side images so only a strip stays inside the parent, creates the page manager and
 * registers a receiver for the driving-stop broadcast. The index page is then shown and a 2.5 s
 * animation plays, after which the side images are hidden. toIndex and toNavi let other fragments
 * switch pages, and onDestroy unregisters the receiver.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.module.driving.DrivingBroadcastManager;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver_connect.R;

public class InstrumentMainFragment extends BaseMainFragment
{
    public static Fragment newInstance()
    {
        return new InstrumentMainFragment();
    }

    public InstrumentMainFragment()
    {

    }

    @Override
    protected MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Switches the content frame to the index page. It returns false without doing anything when
     * the view or its manager does not exist yet, for example before the fragment view is created.
     * InstrumentRightFragment's swipe handler passes this result back as its own gesture result.
     */
    public boolean toIndex()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null && fragmentView.getFragmentManager() != null)
        {
            fragmentView.getFragmentManager().toIndex();
            return true;
        }
        return false;
    }

    /**
     * Uses the same guard as toIndex, but calls toNavi on the page manager.
     */
    public boolean toNavi()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null && fragmentView.getFragmentManager() != null)
        {
            fragmentView.getFragmentManager().toNavi();
            return true;
        }
        return false;
    }

    /**
     * Holds the state of one inflated fragment_main_ins layout. The layout must contain
     * fragment_ins_main_fl and two side images whose parent is a FrameLayout, because initView
     * casts their layout params to FrameLayout.LayoutParams.
     */
    private class FragmentView extends MainFragmentView
    {
        /**
         * Stays null until initView runs; the outer toIndex and toNavi check for that case.
         */
        private FragmentManagerOfIns mFragmentManager = null;
        private View mContentView;
        private View mLeftView;
        private View mRightView;

        /**
         * Non-null only between its registration in initView and onDestroy.
         */
        private BroadcastReceiver mBroadcastReceiver = null;

        /**
         * The order matters: initView creates mFragmentManager, which toIndex needs, and
         * scaleWindow needs the views that initView found.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_main_ins);
            initView();
            toIndex();
            scaleWindow();
        }

        @Override
        protected void onShow()
        {
            super.onShow();
            // Forwards the show event to the page manager after the base class has handled it.
            mFragmentManager.onShow();
        }

        @Override
        protected void onDestroy()
        {
            super.onDestroy();
            if (mBroadcastReceiver != null)
            {
                getContext().unregisterReceiver(mBroadcastReceiver);
                // Clearing the field makes a second onDestroy skip the unregister. The platform
                // throws if a receiver that is no longer registered is unregistered again.
                mBroadcastReceiver = null;
            }
        }

        private void initView()
        {
            mContentView = findViewById(R.id.fragment_ins_main_fl);

            mLeftView = findViewById(R.id.ins_left_iv);
            mRightView = findViewById(R.id.ins_right_iv);

            // post defers the work until after layout, so getWidth returns the measured width
            // instead of 0.
            mLeftView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLeftView.getLayoutParams();
                    // Moves the image left so that only the dip2px(30) part of its width stays
                    // inside. For example, with a 200 px wide view, dip2px giving 60 and a
                    // leftMargin of 0, the margin becomes -140 and 60 px remain visible.
                    params.leftMargin -= (mLeftView.getWidth() - DensityUtil.dip2px(getContext(), 30.0f));
                    mLeftView.setLayoutParams(params);
                }
            });
            mRightView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRightView.getLayoutParams();
                    // Mirrors the left-side adjustment by shrinking the right margin, so the right
                    // image is pushed out past the right edge.
                    params.rightMargin -= (mRightView.getWidth() - DensityUtil.dip2px(getContext(), 30.0f));
                    mRightView.setLayoutParams(params);
                }
            });

            // Uses the outer fragment's child fragment manager, so the pages are nested fragments
            // of InstrumentMainFragment.
            mFragmentManager = new FragmentManagerOfIns(InstrumentMainFragment.this.getChildFragmentManager());

            //接受停止行程后刷新
            mBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    // Compares the action with the same string the filter is built from.
                    if (action.equals(DrivingBroadcastManager.getDrivingStopAction(context)))
                    {
                        // Resets whichever page is current when the broadcast is handled.
                        // runOnUiThread runs the task at once if it is already on the main thread,
                        // which is where a receiver registered without a handler gets its calls.
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mFragmentManager.getCurrentFragment().onResetView(); //刷新视图
                            }
                        });
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DrivingBroadcastManager.getDrivingStopAction(getContext()));
            // The registration is made on getContext() and lasts until onDestroy unregisters it.
            getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        }

        /**
         * A private getter that the outer class can still reach; the outer toIndex and toNavi go
         * through it.
         */
        private FragmentManagerOfIns getFragmentManager()
        {
            return mFragmentManager;
        }

        /**
         * Unlike the outer toIndex, this has no null guard. It relies on the constructor having
         * already run initView.
         */
        private void toIndex()
        {
            mFragmentManager.toIndex();
        }

        private void scaleWindow()
        {
            // One timeline on the content view, with each step 500 ms long. 0-500 shrinks to 0.8.
            // 500-1000 moves -100px (its -50px step is added twice). 1000-1500 moves +150px. 1500-2000 moves -60px. 2000-2500
            // scales by 1.25, and 0.8 * 1.25 = 1.0 restores the full size. Offsets are raw pixels,
            // not dp.
            AnimationSet animationSet = new AnimationSet(true);
            // Both scale steps pivot on the view's centre (0.5 relative to self), so the frame
            // shrinks and grows evenly toward the middle.
            final ScaleAnimation scaleAnimationWeChat = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationWeChat.setDuration(500);

            // Each translate starts from 0, and in a set the children's end transforms persist and
            // compose. The horizontal offset therefore builds up: -100 px at 1000 ms, +50 at 1500
            // ms and -10 at 2000 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setStartOffset(500);
            animationSet.addAnimation(translateAnimation);

            TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 150, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation1.setDuration(500);
            translateAnimation1.setStartOffset(1000);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -60, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation2.setDuration(500);
            translateAnimation2.setStartOffset(1500);

            ScaleAnimation scaleAnimationChild = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationChild.setDuration(500);
            scaleAnimationChild.setStartOffset(2000);

            animationSet.addAnimation(scaleAnimationWeChat);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(translateAnimation1);
            animationSet.addAnimation(translateAnimation2);
            animationSet.addAnimation(scaleAnimationChild);
            // The content set has no fill after. When it ends at 2500 ms, the view drops the
            // transform and is drawn again at its layout position.
            animationSet.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // This runs at the end of the content animation, 500 ms after the side images
                    // have stopped moving.
                    mLeftView.setVisibility(View.GONE);
                    mRightView.setVisibility(View.GONE);
                }
            });
            mContentView.startAnimation(animationSet);

            AnimationSet animationSet2 = new AnimationSet(true);
            // Reassigning the local variable does not touch the first set, which keeps the objects
            // already added to it. The side offsets accumulate to -90 px, then +70, then -10.
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -90, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setStartOffset(500);
            translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 160, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation2.setDuration(500);
            translateAnimation2.setStartOffset(1000);
            TranslateAnimation translateAnimation3 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -80, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation3.setDuration(500);
            translateAnimation3.setStartOffset(1500);

            animationSet2.addAnimation(translateAnimation);
            animationSet2.addAnimation(translateAnimation2);
            animationSet2.addAnimation(translateAnimation3);
            animationSet2.setFillBefore(false);
            // Fill after keeps the side images at their -10 px offset from 2000 ms until the
            // content set's end listener hides them.
            animationSet2.setFillAfter(true);
            // The same set object is started on both images, so both move in the same direction by
            // the same amounts rather than as mirror images.
            mLeftView.startAnimation(animationSet2);
            mRightView.startAnimation(animationSet2);
        }
    }
}
