/*
 * PopupWindow assembled by CustomPopupBuilder. The builder stores settings in PopupParams. build
 * creates the window and its PopupController, applies the params, gives a listener the inflated
 * layout, then measures the content with no size limits. getWidth and getHeight report that
 * measured content size. dismiss restores the host activity's window alpha to 1, undoing any dim.
 * calculateLocation places a view under or over an anchor, right-aligned to the screen.
 */
package com.weldalin.mzcz.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.weldalin.mzcz.utils.DisplayUtils;

public class CustomPopupWindow extends PopupWindow {

    /**
     * Owns the content view that getWidth, getHeight and build read.
     */
    final PopupController controller;


    // 以 UNSPECIFIED 测量内容尺寸
    static void measureView(View view) {
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is reset to 1 on every dismiss, whether or not a dim was set, and this needs the
        // context to be an Activity.
        controller.setWindowAlpha(1.0F);
    }

    @Override
    public int getHeight() {
        // Reports the content's last measured height, set by the measure in build, not the size
        // given to setHeight.
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    /**
     * Private, so instances come only from CustomPopupBuilder.build.
     */
    private CustomPopupWindow(Context context) {
        controller = new PopupController(context, this);
    }

    public interface OnPopupViewListener {
        void onPopupViewReady(CustomPopupWindow popupWindow, View popupView, int layoutResId);
    }

    public int[] calculateLocation(View parent, View view) {
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        int parentY = parent.getHeight();

        int width = DisplayUtils.getScreenWidth();
        int height = DisplayUtils.getScreenHeight();


        // A spec of 0 is UNSPECIFIED with size 0, so the view is measured at its natural size.
        view.measure(0, 0);

        int mHeight = view.getMeasuredHeight();
        int mWidth = view.getMeasuredWidth();
        // Example: screen height 2000, anchor top 1500 and height 100 leave 400 px below. A 500 px
        // view overflows, so it is placed at y 1000 above the anchor. x is always the screen width
        // minus the view width.
        boolean isOverflowY = (height - parentLocation[1] - parentY) < mHeight;
        if (isOverflowY) {
            location[0] = width - mWidth;
            location[1] = parentLocation[1] - mHeight;
        } else {
            location[0] = width - mWidth;
            location[1] = parentLocation[1] + parentY;
        }
        return location;
    }



    public static class CustomPopupBuilder {

        private final PopupController.PopupParams params;

        private OnPopupViewListener listener;


        public CustomPopupBuilder(Context context) {
            this.params = new PopupController.PopupParams(context);
        }

        public CustomPopupBuilder setContentView(View contentView) {
            // The two setContentView overloads are exclusive: each clears the other source.
            params.contentView = contentView;
            params.layoutRes = 0;
            return this;
        }

        public CustomPopupBuilder setContentView(int contentLayoutId) {
            params.contentView = null;
            params.layoutRes = contentLayoutId;
            return this;
        }

        public CustomPopupBuilder setViewListener(OnPopupViewListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomPopupBuilder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public CustomPopupBuilder setDimAmount(float dimAmount) {
            // The dim amount is later applied as the activity window's alpha, so 0.5 makes the
            // whole activity half transparent while the popup shows.
            params.alphaEnabled = true;
            params.alpha = dimAmount;
            return this;
        }

        public CustomPopupBuilder setFocusable(boolean focusable) {
            params.focusable = focusable;
            return this;
        }

        public CustomPopupBuilder setOnDismissListener(PopupWindow.OnDismissListener listener){
            params.onDismissListener = listener;
            return this;
        }

        public CustomPopupBuilder setAnimationStyle(int animationStyle){
            params.animationEnabled = true;
            params.animationStyle = animationStyle;
            return this;
        }



        public CustomPopupWindow build() {

            CustomPopupWindow popup = new CustomPopupWindow(params.context);

            params.apply(popup.controller);

            // The listener is called only for layout-resource content, since a caller-supplied
            // view already exists on the caller's side.
            if (listener != null && params.layoutRes != 0) {
                listener.onPopupViewReady(popup, popup.controller.contentView, params.layoutRes);
            }

            if (params.onDismissListener != null) {
                popup.setOnDismissListener(params.onDismissListener);
            }

            // Measuring after the params are applied lets getWidth and getHeight return real sizes
            // before the popup is shown.
            measureView(popup.controller.contentView);

            return popup;
        }

    }

}
