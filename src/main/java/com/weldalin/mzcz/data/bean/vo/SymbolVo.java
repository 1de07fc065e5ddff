/*
 * Insertable symbol with optional icon and label resources and a cursor offset for after
 * insertion.
 */
package com.weldalin.mzcz.data.bean.vo;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * （特殊）符号
 * <p>
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class SymbolVo {
    public String symbol;
    @DrawableRes
    public int drawable;
    /**
     * 动作的文字（图标旁显示）
     */
    @StringRes
    public int word;
    /**
     * 插入后光标偏移，相对于 {@link #symbol}.length() 的偏移
     */
    public int cursorOffset = 0;

    public SymbolVo(String symbol) {
        this.symbol = symbol;
        // Two-character symbols are treated as a pair, so the cursor moves back one to land
        // between them; for "()" the offset -1 leaves it after "(".
        if (symbol.length() == 2) {
            cursorOffset = -1;
        }
    }

    public SymbolVo(String symbol, @DrawableRes int drawable, @StringRes int word) {
        this(symbol);
        this.drawable = drawable;
        this.word = word;
    }
}
