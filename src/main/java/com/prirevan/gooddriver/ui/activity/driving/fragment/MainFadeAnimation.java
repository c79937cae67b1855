/*
 * Fades out hint views one second after they are shown, using one shared fade-out animation. The
 * views given to the constructor start INVISIBLE, onShow reveals them, and onHide sets visible
 * ones back to INVISIBLE. A temporary set passed to show replaces the previous set and is cleared
 * by hide. When the fade ends, every constructor view becomes GONE, which stops later onShow calls
 * from revealing it again, and the temporary set is hidden too.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prirevan.gooddriver.app.R;

class MainFadeAnimation {
    private View[] mViews;

    private Animation mFadeOutAnimation;

    /**
     * Views from the latest show call; null when no temporary set is pending.
     */
    private View[] tempViews = null;

    MainFadeAnimation(Context context, View... views) {
        mViews = views;

        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.driving_guide_fade_out);
        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is shared, so one end event hides all constructor views and the
                // temporary set together.
                if (mViews != null && mViews.length > 0) {
                    for (View view : mViews) {
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                    }
                }
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mViews != null && mViews.length != 0) {
            for (View view : mViews)
                view.setVisibility(View.INVISIBLE);
        }
    }

    public void onShow() {
        if (mViews != null && mViews.length != 0) {
            for (final View view : mViews) {
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    // The delayed check skips the fade if the view's visibility was changed during
                    // that second.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getVisibility() == View.VISIBLE)
                                view.startAnimation(mFadeOutAnimation);
                        }
                    }, 1000);
                }
            }
        }
    }

    public void onHide() {
        if (mViews != null && mViews.length != 0) {
            for (View view : mViews) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                    view.clearAnimation();
                }
            }
        }
    }

    public void onDestroy() {
        hide();
        mFadeOutAnimation.cancel();
    }

    public void show(View... views) {
        // Hiding the previous set first means only one temporary set is pending at a time.
        hide();
        tempViews = views;
        for (final View view : views) {
            view.setVisibility(View.VISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getVisibility() == View.VISIBLE)
                        view.startAnimation(mFadeOutAnimation);
                }
            }, 1000);
        }
    }

    /**
     * Sets only the visible views of the temporary set to GONE; later calls return at once until
     * show runs again.
     */
    public void hide() {
        if (tempViews == null)
            return;
        for (View view : tempViews) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        }
        tempViews = null;
    }
}
