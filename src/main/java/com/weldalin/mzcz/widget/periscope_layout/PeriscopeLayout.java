package com.weldalin.mzcz.widget.periscope_layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldalin.mzcz.R;

import java.util.Random;

/**
 * Like animation: each addLike() floats a heart from the bottom centre to the top along a random
 * curve, fading out, and removes it at the end.
 */
public class PeriscopeLayout extends RelativeLayout {
    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        this(context, null);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLike() {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.icon_spelling_extremity_heart_red);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);
        // Cubic Bezier from the bottom centre to a random point on the top edge; the two control
        // points swing the path to either side.
        float w = getWidth(), h = getHeight();
        float c1 = random.nextFloat() * w - w / 2, c2 = random.nextFloat() * w - w / 2;
        float end = random.nextFloat() * w - w / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(2000 + random.nextInt(1000));
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue(), u = 1 - t;
            heart.setTranslationX(3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t * end);
            heart.setTranslationY(-h * t);
            heart.setAlpha(1 - t);
            heart.setScaleX(0.6f + 0.4f * Math.min(1, t * 5));
            heart.setScaleY(heart.getScaleX());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
