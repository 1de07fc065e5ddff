/*
 * Runs the knockout countdown for a KnockoutSpelling, writing the remaining whole seconds into its
 * shared countdownSeconds field on each tick and passing that value to its tick listeners.
 */
package com.weldalin.mzcz.lib.spelling.knockout;

import android.os.CountDownTimer;

import com.weldalin.mzcz.util.collection.CollectionUtils;

class KnockoutCountDown extends CountDownTimer {
    final KnockoutSpelling knockout;

    KnockoutCountDown(KnockoutSpelling knockout, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.knockout = knockout;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left becomes 4.
        knockout.countdownSeconds = (int) (millisUntilFinished / 1000);
        if (CollectionUtils.isCollectionNotEmpty(knockout.tickListeners)) {
            for (KnockoutSpelling.KnockoutTickListener l : knockout.tickListeners) {
                l.onTick(knockout.countdownSeconds);
            }
        }
    }

    /**
     * Finishing changes nothing, so countdownSeconds keeps its last ticked value.
     */
    @Override
    public void onFinish() {

    }
}
