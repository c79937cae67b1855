/*
 * The constructor inflates the overlay into the activity's content frame, hidden, and takes the
 * taps; show and hide then only switch visibility, text and the spinner animation. Each instance
 * adds its own overlay to the content frame.
 */
package com.prirevan.gooddriver.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.AnimationAgent;

/**
 * Spinner with a hint laid over an activity's whole content; it takes the touches while shown.
 * Rearview devices get the big layout.
 */
public class BaseLoadingView {
    private final View mRootView;
    private final View mImageView;
    private final TextView mTextView;

    private BaseLoadingView(Activity activity, boolean rearview) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame is passed only for layout params; addView below attaches the overlay.
        mRootView = LayoutInflater.from(activity).inflate(rearview ? R.layout.dialog_common_loading_big : R.layout.dialog_common_loading, content, false);
        mImageView = mRootView.findViewById(R.id.dialog_common_loading_iv);
        mTextView = (TextView) mRootView.findViewById(R.id.dialog_common_loading_tv);
        // Touches on the overlay do not reach the page below.
        mRootView.setClickable(true);
        mRootView.setVisibility(View.GONE);
        content.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static BaseLoadingView newInstance(Activity activity, boolean rearview) {
        return new BaseLoadingView(activity, rearview);
    }

    /**
     * A null or empty hint hides the text.
     */
    public void show(String hint) {
        // The text view may be absent from the layout, so it is checked for null.
        if (mTextView != null) {
            mTextView.setText(hint);
            mTextView.setVisibility(hint == null || hint.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Raised above views added to the content frame after this one.
        mRootView.bringToFront();
        mRootView.setVisibility(View.VISIBLE);
        // Started only when no animation runs, so a repeated show does not restart the spin.
        if (mImageView != null && mImageView.getAnimation() == null) {
            mImageView.startAnimation(AnimationAgent.getLoadingAnimation(1000));
        }
    }

    public void hide() {
        // Clearing leaves getAnimation null, so the next show starts the spin again.
        if (mImageView != null) mImageView.clearAnimation();
        mRootView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }
}
