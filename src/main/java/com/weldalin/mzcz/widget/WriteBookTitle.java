/*
 * Title field that, in typewriter mode, switches the whole text to a highlight color while focused
 * and restores the previous color on blur. normalColor holds the color to restore: it is captured
 * from the current color on the first focus gain, and every setTextColor(int) call overwrites it.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

/**
 * #mark 书写时标题输入框
 */
public class WriteBookTitle extends WriteNameEditText {
    /**
     * 打字机样式
     */
    private boolean typewriterEnabled;
    /**
     * 打字机颜色
     */
    private Integer typewriterColor;
    /**
     * 原本颜色（非打字机模式的颜色）
     */
    private Integer normalColor;

    public WriteBookTitle(Context context) {
        super(context);
    }

    public WriteBookTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WriteBookTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (typewriterEnabled) {
                if (normalColor == null) {
                    normalColor = getCurrentTextColor();
                }
                // super.setTextColor bypasses the override below, so the highlight color is never
                // recorded as normalColor; red is the default.
                super.setTextColor(typewriterColor != null ? typewriterColor : Color.RED);
            }
        } else {
            // Runs on every blur, even with the typewriter off. If no color is known yet,
            // the current color is kept.
            if (normalColor != null) {
                super.setTextColor(normalColor);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // A color set while focused in typewriter mode replaces the highlight until the next focus
        // change.
        normalColor = color;
    }

    public void enableTypewriter() {
        // 启用打字机
        typewriterEnabled = true;
    }

    /**
     * @param enable 是否启用打字机
     */
    public void setTypewriter(boolean enable) {
        // Takes effect on the next focus change; the current color is not updated here.
        typewriterEnabled = enable;
    }

    public void setTypewriterColor(@ColorInt int color) {
        typewriterColor = color;
    }

}
