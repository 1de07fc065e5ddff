package com.weldalin.mzcz.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout animations.
 */
public class AnimUtils {

    /** Shows the view and grows its height from 0 to height px (expand), or shrinks it from height to 0. */
    public static void animateHeight(View view, int height, long duration, boolean expand) {
        if (expand) view.setVisibility(View.VISIBLE);
        ValueAnimator animator = expand ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (Integer) a.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.start();
    }
}
