/*
 * Forwards the end of an animation to CircleDetailsActivity, which then runs animateCover.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 圈儿详情页面动画监听器
 */
class CircleDetailsAnimatorListener extends AnimatorListenerAdapter
{
    final CircleDetailsActivity activity;

    CircleDetailsAnimatorListener(CircleDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        activity.animateCover();
    }
}
