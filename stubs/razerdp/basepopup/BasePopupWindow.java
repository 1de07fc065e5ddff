/* Stand-in for BasePopup 2.x (razerdp.basepopup), which is not served: a plain own version on android.widget.PopupWindow
 * (a full-window mask with the content placed by gravity, on the window or against an anchor). */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup over the whole window: a mask (the background) and the content, placed by the popup gravity on the
 * window, or against the anchor when shown at one (e.g. BOTTOM: below it). A touch outside the content or the
 * back key dismisses it unless turned off.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final FrameLayout root;
    private final View contentView;
    private final PopupWindow window;
    private int gravity = Gravity.CENTER;
    private int offsetX;
    private int offsetY;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outSideDismiss = true;
    private boolean backPressEnable = true;
    private boolean dismissing;
    private OnDismissListener onDismissListener;
    private OnBeforeShowCallback onBeforeShowCallback;

    public interface OnBeforeShowCallback {
        boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnimate);
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
        public boolean onBeforeDismiss() {
            return true;
        }
    }

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * The delayInit argument is ignored in this stub, as it is by the four-argument constructor
     * below, so the content view is always created at once. In BasePopup 2.x, passing true defers
     * initialisation until delayInit() is called.
     */
    public BasePopupWindow(Context context, boolean delayInit) {
        this(context);
    }

    public BasePopupWindow(Context context, int width, int height) {
        this(context, width, height, false);
    }

    /** The content gets the given size (px or a LayoutParams constant). */
    public BasePopupWindow(Context context, int width, int height, boolean delayInit) {
        this.context = context;
        this.width = width;
        this.height = height;
        root = new FrameLayout(context);
        root.setBackground(new ColorDrawable(Color.parseColor("#8f000000")));
        root.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backPressEnable) {
                dismiss();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        contentView = onCreateContentView();
        if (contentView != null) {
            contentView.setClickable(true);
            root.addView(contentView, new FrameLayout.LayoutParams(width, height));
        }
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setOnDismissListener(() -> {
            onDismiss();
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    public abstract View onCreateContentView();

    /** Called once the popup has closed. */
    public void onDismiss() {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    /** A scale about the centre: from nothing to full size when in, back to nothing otherwise. */
    protected Animation getDefaultScaleAnimation(boolean in) {
        Animation animation = new android.view.animation.ScaleAnimation(in ? 0 : 1, in ? 1 : 0, in ? 0 : 1, in ? 1 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    /** Called before dismissing; false keeps the popup. */
    public boolean onBeforeDismiss() {
        return onDismissListener == null || onDismissListener.onBeforeDismiss();
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setBackground(Drawable background) {
        root.setBackground(background);
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        root.setBackground(new ColorDrawable(color));
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BasePopupWindow setWidth(int width) {
        this.width = width;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public BasePopupWindow setOnBeforeShowCallback(OnBeforeShowCallback callback) {
        onBeforeShowCallback = callback;
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchor) {
        if (isShowing() || contentView == null) return;
        View parent = anchor != null ? anchor.getRootView() : decorOf(context);
        if (parent == null) return;
        if (onBeforeShowCallback != null && !onBeforeShowCallback.onBeforeShow(root, anchor, onCreateShowAnimation() != null)) return;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        if (anchor == null) {
            lp.gravity = gravity;
            lp.leftMargin = offsetX;
            lp.topMargin = offsetY;
        } else {
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
            int w = width > 0 ? width : contentView.getMeasuredWidth();
            int h = height > 0 ? height : contentView.getMeasuredHeight();
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = horizontal == Gravity.LEFT || horizontal == Gravity.START ? at[0]
                    : horizontal == Gravity.RIGHT || horizontal == Gravity.END ? at[0] + anchor.getWidth() - w
                    : at[0] + (anchor.getWidth() - w) / 2;
            int y = vertical == Gravity.TOP ? at[1] - h
                    : vertical == Gravity.CENTER_VERTICAL ? at[1] + (anchor.getHeight() - h) / 2
                    : at[1] + anchor.getHeight();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.leftMargin = Math.max(0, x + offsetX);
            lp.topMargin = Math.max(0, y + offsetY);
        }
        contentView.setLayoutParams(lp);
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        root.requestFocus();
        Animation show = onCreateShowAnimation();
        if (show != null) contentView.startAnimation(show);
    }

    private static View decorOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
    }

    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean animateDismiss) {
        if (!isShowing() || dismissing || !onBeforeDismiss()) return;
        Animation out = animateDismiss ? onCreateDismissAnimation() : null;
        if (out == null) {
            window.dismiss();
            return;
        }
        dismissing = true;
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                window.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(out);
    }
}
