/*
 * Provides helpers for common View changes: visibility, enabled state, focus, listeners, images,
 * text colors, colored spans, status-bar offsets and compound drawables. It also offers a debounce
 * check for repeated clicks. Most varargs helpers skip null entries and check the current value
 * before setting it. The click check keeps one shared record of the last accepted click in static
 * fields.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 视图工具。
 */
public class ViewUtils2 {

    public static void setInvisible(View... views) {
        // A view that is already INVISIBLE is left untouched, so no redundant visibility change is
        // made.
        for (View view : views) {
            if (view != null && view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void setVisible(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setGone(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true maps to VISIBLE and false to GONE, never to INVISIBLE.
     */
    public static void setViewShown(View view, boolean show) {
        if (view != null) {
            if (show) {
                setVisible(view);
            } else {
                setGone(view);
            }
        }
    }

    public static void enableViews(View... views) {
        for (View view : views) {
            if (view != null && !view.isEnabled()) {
                view.setEnabled(true);
            }
        }
    }

    public static void disableViews(View... views) {
        for (View view : views) {
            if (view != null && view.isEnabled()) {
                view.setEnabled(false);
            }
        }
    }

    public static void clearFocuses(View... views) {
        for (View view : views) {
            if (view != null) {
                view.clearFocus();
            }
        }
    }

    /**
     * Passing null as the listener clears the click listener on each non-null view.
     */
    public static void setClickListeners(@Nullable View.OnClickListener l, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(l);
            }
        }
    }

    public static void setImageResources(@DrawableRes int resId, ImageView... images) {
        for (ImageView image : images) {
            if (image != null) {
                image.setImageResource(resId);
            }
        }
    }

    public static void setTextColors(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Colors the characters from start up to but not including end, and both must lie within text.
     * EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncolored.
     */
    public static void setColorSpan(TextView textView, String text, @ColorInt int color, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * A null view counts as neither visible nor gone, and an INVISIBLE view returns false from
     * both checks.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isGone(View view) {
        return view != null && view.getVisibility() == View.GONE;
    }

    /**
     * 修改上边距以适应对齐状态栏。
     * 该方法会使用view原本的 LayoutParams
     *
     * @param view 目标视图
     * @param <T>  视图
     * @return view本身
     */
    public static <T extends View> T addTopMargin(T view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return view;
        }
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Changes the existing params object in place without calling setLayoutParams or
            // requestLayout. Each call adds the status bar height again, so calling twice doubles
            // the offset. Params of other types are left alone.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += DisplayUtils.getStatusBarHeight();
            }
        }
        return view;
    }

    /**
     * 修改上边距以适应对齐状态栏。
     * 该方法会使用view原本的 LayoutParams
     *
     * @param views 目标视图
     */
    public static void addTopMarginToViews(View... views) {
        // Unlike addTopMargin, this applies on every API level and has no null check, so a null
        // entry throws a NullPointerException.
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += DisplayUtils.getStatusBarHeight();
            }
        }
    }

    /**
     * 修改上内边距以适应对齐状态栏
     *
     * @param view 目标视图
     * @param <T>  视图
     * @return view本身
     */
    public static <T extends View> T addTopPadding(T view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return view;
        }
        if (view != null) {
            // Adds to the current top padding, so repeated calls stack the offset just as
            // addTopMargin does.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DisplayUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
        return view;
    }

    /**
     * Each setDrawable helper replaces all four compound drawables, so a drawable set earlier on
     * another side is cleared. Nothing changes when getDrawable returns null.
     */
    public static void setDrawableTop(Context context, TextView userTextView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable != null) {
            userTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }
    /**
     * Does the same as setDrawableTop, but takes the context from the TextView itself.
     */
    public static void setDrawableTopOf(TextView textView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableResId);
        if (drawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    public static void setDrawableLeft(Context context, TextView userTextView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable != null) {
            userTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
    public static void setDrawableLeftOf(TextView textView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableResId);
        if (drawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public static void setDrawableRight(Context context, TextView userTextView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable != null) {
            userTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Holds the time and view id of the last click isRapidClick accepted, shared across all views.
     */
    private static long lastClickTime;
    private static int lastClickId = -1;

    public static boolean isFastClick(View view) {
        return isRapidClick(view, 600);
    }

    public static boolean isRapidClick(View view, long minInterval) {
        // A null view counts as rapid, so the caller drops the click.
        if (view == null) return true;

        int curId = view.getId();
        long time = SystemClock.elapsedRealtime();
        // Only a repeat on the same view id inside the window is rejected, and a rejected click
        // does not move the window. Example with 600 ms: clicks at 0, 400 and 700 ms are accepted,
        // rejected (400 < 600), then accepted (700 ≥ 600 from the first).
        if (Math.abs(time - lastClickTime) < minInterval && curId == lastClickId) {
            return true;
        } else {
            lastClickTime = time;
            lastClickId = curId;
            return false;
        }
    }

    public static void resetClickState() {
        lastClickTime = 0;
        lastClickId = -1;
    }
}
