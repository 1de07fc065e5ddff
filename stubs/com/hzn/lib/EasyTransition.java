/* Stand-in for EasyTransition (com.hzn.lib), which is not served: a plain own version of the shared-element move
 * (the next screen's views grow from where the tapped views were). */
package com.hzn.lib;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/** Starts a screen with transition options, and moves that screen's matching views in from their old places. */
public class EasyTransition {
    public static final String EASY_TRANSITION_OPTIONS = "easy_transition_options";

    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(EASY_TRANSITION_OPTIONS, options.getAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startActivityForResult(Intent intent, int requestCode, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(EASY_TRANSITION_OPTIONS, options.getAttrs());
        Activity activity = options.getActivity();
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /** Each view of the activity whose id was passed grows from its old place; the listener hears the last move. */
    public static void enter(Activity activity, long duration, TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                activity.getIntent().getParcelableArrayListExtra(EASY_TRANSITION_OPTIONS);
        if (attrs == null || attrs.isEmpty()) {
            if (listener != null) {
                listener.onAnimationStart(null);
                listener.onAnimationEnd(null);
            }
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                View last = null;
                for (EasyTransitionOptions.ViewAttrs a : attrs) {
                    if (decor.findViewById(a.id) != null) last = decor.findViewById(a.id);
                }
                if (last == null && listener != null) {
                    listener.onAnimationStart(null);
                    listener.onAnimationEnd(null);
                }
                for (int i = 0; i < attrs.size(); i++) {
                    EasyTransitionOptions.ViewAttrs a = attrs.get(i);
                    View view = decor.findViewById(a.id);
                    if (view == null) continue;
                    int[] at = new int[2];
                    view.getLocationOnScreen(at);
                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setScaleX(view.getWidth() == 0 ? 1 : a.width / (float) view.getWidth());
                    view.setScaleY(view.getHeight() == 0 ? 1 : a.height / (float) view.getHeight());
                    view.setTranslationX(a.startX - at[0]);
                    view.setTranslationY(a.startY - at[1]);
                    view.animate().scaleX(1).scaleY(1).translationX(0).translationY(0)
                            .setDuration(duration).setInterpolator(interpolator)
                            .setListener(view == last ? listener : null).start();
                }
                return true;
            }
        });
    }
}
