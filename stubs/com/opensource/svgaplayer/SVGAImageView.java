/* Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served: a plain own version that reads
 * an animation's size, frame rate and frame count (2.x protobuf or 1.x zip) and plays its frame timeline with
 * callbacks; it draws no sprites (no renderer is rebuilt). */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

/** Plays the frames of its SVGADrawable at the animation's frame rate, loops times (0: forever). */
public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    /**
     * loops has no setter in this stub, so it stays 0 and playback repeats forever, while
     * SVGAPlayer's SVGAImageView lets callers set the loop count.
     */
    private int loops;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) return;
        SVGADrawable drawable = (SVGADrawable) getDrawable();
        SVGAVideoEntity video = drawable.getVideoItem();
        int total = Math.max(1, video.getFrames());
        int start = range == null ? 0 : Math.max(0, Math.min(range.getLocation(), total - 1));
        int end = range == null ? total - 1 : Math.min(total - 1, start + range.getLength() - 1);
        ValueAnimator a = reverse ? ValueAnimator.ofInt(end, start) : ValueAnimator.ofInt(start, end);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration((long) ((end - start + 1) * (1000.0 / Math.max(1, video.getFPS()))));
        a.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        a.addUpdateListener(x -> {
            int frame = (Integer) x.getAnimatedValue();
            // Only the frame index is stored, and SVGADrawable draws nothing for it in this stub,
            // whereas SVGAPlayer renders each frame's sprites.
            drawable.setCurrentFrame(frame);
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) total);
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation && callback != null) callback.onFinished();
            }
        });
        animator = a;
        a.start();
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        ValueAnimator a = animator;
        animator = null;
        if (a != null) a.cancel();
        if (clear) setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(false);
    }
}
