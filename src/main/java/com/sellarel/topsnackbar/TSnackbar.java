/*
 * Builds the bar in code: a horizontal layout holding one white text view, which is added to the
 * given parent only when shown. The setters return the bar, so calls can be chained. show
 * attaches, measures and slides the bar down from just above the parent's top, then schedules
 * dismiss unless the bar is indefinite. dismiss cancels that pending removal and detaches the
 * view.
 */
package com.sellarel.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * A message bar that drops in at the top of a parent view and goes away by itself after its
 * duration: LENGTH_SHORT (-1), LENGTH_LONG (0), or LENGTH_INDEFINITE (-2, until dismissed).
 */
public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final int duration;
    /**
     * One Runnable instance is kept, so dismiss removes exactly the callback that show posted.
     */
    private final Runnable hide = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.BOTTOM);
        // 12dp of horizontal padding in pixels; at density 2 this is 24px.
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        messageView = new TextView(parent.getContext());
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(text);
        view.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // FrameLayout params with TOP gravity, so a FrameLayout parent places the bar at its top
        // edge.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** A bar over the top of parent; appearDirection 0 slides it down from the top. */
    public static TSnackbar make(ViewGroup parent, CharSequence text, int duration, int appearDirection) {
        return new TSnackbar(parent, text, duration);
    }

    /** The default background of the kind of message. */
    public TSnackbar setPrompt(Prompt prompt) {
        switch (prompt) {
            case SUCCESS: return setBackgroundColor(0xFF4CAF50);
            case ERROR: return setBackgroundColor(0xFFF44336);
            default: return setBackgroundColor(0xFFFF9800);
        }
    }

    public TSnackbar setIconLeft(@DrawableRes int drawableRes) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        // Leaves an 8dp gap between the icon and the text, e.g. 16px at density 2.
        messageView.setCompoundDrawablePadding(Math.round(8 * parent.getResources().getDisplayMetrics().density));
        return this;
    }

    public TSnackbar setMessageTextColor(@ColorInt int color) {
        messageView.setTextColor(color);
        return this;
    }

    /** Text size in sp. */
    public TSnackbar setMessageTextSize(int size) {
        // TextView.setTextSize(float) takes sp.
        messageView.setTextSize(size);
        return this;
    }

    public TSnackbar setBackgroundColor(@ColorInt int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void show() {
        // Adding only while detached makes a second show reuse the view, instead of adding a child
        // that already has a parent, which throws.
        if (view.getParent() == null) parent.addView(view);
        // The bar is measured here because it is not laid out yet; the exact parent width and an
        // unbounded height give the height it needs to start fully above the top.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setTranslationY(-view.getMeasuredHeight());
        view.animate().translationY(0).setDuration(250).start();
        if (duration != LENGTH_INDEFINITE) {
            // LENGTH_LONG waits 2750ms; any other duration except indefinite, including a custom
            // positive one, waits 1500ms.
            view.postDelayed(hide, duration == LENGTH_LONG ? 2750 : 1500);
        }
    }

    public void dismiss() {
        view.removeCallbacks(hide);
        // Calling it again after removal only removes the callback.
        if (view.getParent() != null) parent.removeView(view);
    }
}
