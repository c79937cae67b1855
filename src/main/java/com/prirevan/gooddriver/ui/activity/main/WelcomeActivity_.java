/*
 * Base for full-screen welcome screens. It turns off the base activity's statistics request, makes
 * the window full-screen after the base onCreate, ignores the back key, and offers setStaticView
 * so subclasses can show a single image stretched over the whole screen as content.
 */
package com.prirevan.gooddriver.ui.activity.main;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevan.gooddriver.ui.activity.base.BaseActivity;

public abstract class WelcomeActivity_ extends BaseActivity {
    @Override
    protected boolean requestStat() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * An empty final override: the back key does nothing on any welcome screen, and subclasses
     * cannot change this.
     */
    @Override
    public final void onBackPressed() {
    }

    /**
     * FIT_XY stretches the image to fill the frame in both directions, ignoring its aspect ratio.
     * The frame in turn fills the window.
     */
    final void setStaticView(int resId) {
        FrameLayout mStartLogoView = new FrameLayout(getContext());
        ImageView mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mStartLogoView.addView(mImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setImageResource(resId);

        setContentView(mStartLogoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
