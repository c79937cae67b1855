/*
 * Builds an endless spin that never stops on its own; the caller must cancel it.
 */
package com.prirevan.gooddriver.tool;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationAgent {

    /**
     * A steady spin about the view's centre, one turn per duration, repeated until cancelled.
     */
    public static Animation getLoadingAnimation(long durationMillis) {
        // Pivots at half the view's own width and height, so it turns in place.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        // Linear timing avoids a pause between turns.
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }
}
