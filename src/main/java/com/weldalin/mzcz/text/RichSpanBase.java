package com.weldalin.mzcz.text;

import android.text.SpannableStringBuilder;

/**
 * 特殊文本
 * <p>
 * 1 通过{@link #RichSpanBase(int, int)} 计算查找到起始位置
 * <p>
 * 2 通过{@link #applySpan(SpannableStringBuilder)} 应用样式，使之生效
 */
public abstract class RichSpanBase {
    
    /**
     * Character offsets into the builder passed to applySpan; end is exclusive, as returned by
     * Matcher.end().
     */
    protected int start;
    protected int end;

    public RichSpanBase(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * 应用样式
     */
    public abstract void applySpan(SpannableStringBuilder ssb);
}
