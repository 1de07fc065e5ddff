/*
 * Edit text whose constructors all chain to the three-argument form, with editTextStyle as the
 * default style; that form installs a BaseInputFilter as the only input filter.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.filter.BaseInputFilter;

/**
 * 带输入过滤的编辑框
 */
public class WriteContentEditText extends AppCompatEditText {

    public WriteContentEditText(Context context) {
        this(context, null);
    }

    public WriteContentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public WriteContentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置过滤器
        InputFilter[] filters = new InputFilter[] {new BaseInputFilter()};
        // setFilters replaces the whole filter array, so filters set earlier, such as a length
        // limit from XML, no longer apply.
        setFilters(filters);
    }
}
