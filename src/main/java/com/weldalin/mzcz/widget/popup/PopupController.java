/*
 * Applies PopupParams to a PopupWindow in a fixed order. It sets the content from a layout
 * resource or a given view, then the size, then a transparent background with focus and outside
 * touch tied to one flag. It then applies an optional activity dim through window alpha and an
 * optional animation style. contentView is shared with CustomPopupWindow, which measures it and
 * reports its size.
 */
package com.weldalin.mzcz.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupController {

    private Context context;

    private PopupWindow popup;

    // 自定义view
    private View customView;
    // layout资源
    private int layoutRes;

    private Window window;

    View contentView;

    PopupController(Context context, PopupWindow popup){
        this.context = context;
        this.popup = popup;
    }
    /**
     * 设置进出动画
     *
     * @param animationStyle 动画样式
     */
    private void setAnimationStyle(int animationStyle) {
        popup.setAnimationStyle(animationStyle);
    }


    /**
     * Each content setter clears the other source before inflating, so the last call decides the
     * content.
     */
    public void setLayoutRes(int layoutRes) {
        this.customView = null;
        this.layoutRes = layoutRes;
        inflateContent();
    }

    public void setCustomView(View customView) {
        this.customView = customView;
        this.layoutRes = 0;
        inflateContent();
    }
    private void inflateContent(){
        if(layoutRes != 0){
            // Inflated without a parent, so the root layout params in the XML are not applied.
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popup.setContentView(contentView);
    }

    // 应用宽高
    private void applySize(int width, int height) {
        // Both must be non-zero. setSize(300, 0), for example, falls back to WRAP_CONTENT for both
        // width and height.
        if (width != 0 && height != 0) {
            popup.setWidth(width);
            popup.setHeight(height);
        } else {
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // 设置透明度
    void setWindowAlpha(float alpha) {
        // The context must be an Activity, or this cast throws ClassCastException.
        window = ((Activity)context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    // 设置背景
    private void configureBackground(boolean focusable) {
        // 透明背景，外部点击与焦点随 focusable
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // One flag drives both outside-touch and focus, so a focusable popup also receives touches
        // outside it.
        popup.setOutsideTouchable(focusable);
        popup.setFocusable(focusable);
    }

    static class PopupParams{
        public Context context;
        public int layoutRes;
        public View contentView;

        public int width;
        public int height;


        /**
         * Focusable and outside-touchable unless the builder turns it off.
         */
        public boolean focusable = true;
        public PopupWindow.OnDismissListener onDismissListener;

        /*透明度 */
        public float alpha;
        public boolean alphaEnabled;

        /* 动画 */
        public int animationStyle;
        public boolean animationEnabled;

        public PopupParams(Context context){
            this.context = context;
        }

        public void apply(PopupController controller){

            if(contentView != null){
                controller.setCustomView(contentView);
            } else {
                // Neither a view nor a layout resource was given, so there is nothing to show.
                if(layoutRes == 0) throw new IllegalArgumentException("PopupView's contentView is null");

                controller.setLayoutRes(layoutRes);
            }
            // 设置宽高
            controller.applySize(width, height);
            // 设置背景
            controller.configureBackground(focusable);
            if(alphaEnabled){
                controller.setWindowAlpha(alpha);
            }

            if(animationEnabled){
                controller.setAnimationStyle(animationStyle);
            }

        }

    }

}
