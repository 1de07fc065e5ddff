/*
 * Collects static helpers that change views in place: visibility, enabled state, margins, compound
 * drawables and bitmaps of what a view draws. Every varargs setter skips null entries, while the
 * margin, drawable and capture methods expect a non-null view. Margins are given in dp and
 * converted with DisplayUtils. The single-side margin setters convert the current margins back to
 * dp so that setMargins can apply all four again.
 */
package com.weldalin.mzcz.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * View helpers: visibility, enabled state, margins in dp, compound drawables and view capture.
 * The rest (isVisible, isGone, isFastClick, setDrawableLeft/Right with a context) comes from
 * {@link ViewUtils2}.
 */
public class ViewUtils extends ViewUtils2 {

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    /**
     * This is the same as show. The names below pair up the same way, with hide, gone and
     * hideViews all giving GONE.
     */
    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void hide(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    public static void makeInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    /**
     * False gives GONE, not INVISIBLE.
     */
    public static void setVisible(View view, boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE, view);
    }

    /** Shown only when the flag is true; a null flag hides the view. */
    public static void setTextOrHide(View view, Boolean shown) {
        // Only Boolean.TRUE shows the view. No text is changed here, only visibility.
        setVisible(view, Boolean.TRUE.equals(shown));
    }

    /** Each view flips between VISIBLE and GONE. */
    public static void toggleVisibility(View... views) {
        for (View view : views) {
            if (view != null) {
                // Anything that is not VISIBLE, including INVISIBLE, becomes VISIBLE.
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            // Null entries are skipped, so callers may pass views that are absent from a layout.
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void enable(View... views) {
        for (View view : views) {
            if (view != null) view.setEnabled(true);
        }
    }

    public static void disable(View... views) {
        for (View view : views) {
            if (view != null) view.setEnabled(false);
        }
    }

    /** Margins in dp. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view whose layout params hold no margins is left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(DisplayUtils.dpToPx(left), DisplayUtils.dpToPx(top),
                    DisplayUtils.dpToPx(right), DisplayUtils.dpToPx(bottom));
            // Setting the params back makes the view lay itself out again with the new margins.
            view.setLayoutParams(lp);
        }
    }

    public static void setMargins2(View view, int left, int top, int right, int bottom) {
        setMargins(view, left, top, right, bottom);
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        // setMargins takes dp for all four sides, so the other three current pixel margins are
        // converted back to dp before being passed on.
        if (lp != null) setMargins(view, px2dp(lp.leftMargin), top, px2dp(lp.rightMargin), px2dp(lp.bottomMargin));
    }

    public static void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) setMargins(view, px2dp(lp.leftMargin), px2dp(lp.topMargin), px2dp(lp.rightMargin), bottom);
    }

    public static void setMarginRight(View view, int right) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) setMargins(view, px2dp(lp.leftMargin), px2dp(lp.topMargin), right, px2dp(lp.bottomMargin));
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Null tells the single-side setters to do nothing.
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
    }

    private static int px2dp(int px) {
        return DisplayUtils.pxToDp(px);
    }

    public static void setDrawableLeft(TextView view, int drawableRes) {
        setDrawables(view, drawableRes, 0);
    }

    public static void setDrawableTop(TextView view, int drawableRes) {
        setDrawables(view, drawableRes, 1);
    }

    public static void setDrawableBottom(TextView view, int drawableRes) {
        setDrawables(view, drawableRes, 3);
    }

    /** Sets one compound drawable and clears the others; resource 0 clears them all. */
    private static void setDrawables(TextView view, int drawableRes, int side) {
        // The indexes follow setCompoundDrawablesWithIntrinsicBounds: 0 left, 1 top, 2 right and 3
        // bottom, which is why setDrawableBottom passes 3.
        Drawable[] ds = new Drawable[4];
        if (drawableRes != 0) {
            ds[side] = ContextCompat.getDrawable(view.getContext(), drawableRes);
        }
        // All four slots are written, so any drawable on another side is removed.
        view.setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], ds[2], ds[3]);
    }

    /** The view as drawn now, at its laid-out size. */
    public static Bitmap captureView(View view) {
        // createBitmap rejects zero sizes, so a view that is not laid out yet gives a 1×1 bitmap
        // instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is filled white first so that transparent parts of the view come out white
        // rather than transparent.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The whole scrolled content, not just the visible part. */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // The children's heights are added up so that content below the visible area is included;
        // a ScrollView normally has one child.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // This uses the same guard against zero sizes as captureView.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }
}
