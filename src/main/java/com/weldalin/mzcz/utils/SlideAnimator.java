package com.weldalin.mzcz.utils;

import android.view.View;

/**
 * Slides a panel up into place from distance px below, and back down out of sight.
 */
public class SlideAnimator {
    private static final long DURATION = 200;
    private final View view;
    private final int distance;

    public SlideAnimator(View view, int distance) {
        this.view = view;
        this.distance = distance;
    }

    public void show() {
        view.animate().cancel();
        view.setTranslationY(distance);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    public void hide() {
        view.animate().cancel();
        view.animate().translationY(distance).setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public void start() {
        show();
    }

    public void stop() {
        hide();
    }

    /** Stops any running slide, leaving the panel where it is. */
    public void release() {
        view.animate().cancel();
    }
}
