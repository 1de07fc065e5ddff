/*
 * Animator listener that dismisses its GiftAnimDialog when the animation it is attached to ends,
 * using dismissal that tolerates state loss so it works even after the host has saved state.
 */
package com.weldalin.mzcz.mvp.view.community.chat.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissOnAnimationEndListener extends AnimatorListenerAdapter {
    final GiftAnimDialog owner;

    DismissOnAnimationEndListener(GiftAnimDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        owner.dismissAllowingStateLoss();
    }
}
