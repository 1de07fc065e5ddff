/*
 * Animator listener that, on each repeat of the animation it is attached to, asks the owning room
 * activity to refresh its value labels, passing true.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.regular;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SpellingRoomAnimatorListener extends AnimatorListenerAdapter {
    final SpellingRegularRoomActivity activity;
    
    SpellingRoomAnimatorListener(SpellingRegularRoomActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationRepeat(Animator animation) {
        activity.updateValueLabels(true);
    }
}
