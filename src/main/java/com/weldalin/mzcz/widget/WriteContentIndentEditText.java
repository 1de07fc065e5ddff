/*
 * Edit text that chains every constructor to the three-argument form and installs BaseInputFilter
 * followed by NewlineIndentFilter.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.filter.BaseInputFilter;
import com.weldalin.mzcz.utils.filter.NewlineIndentFilter;

/**
 * 自动换行缩进编辑框
 */
public class WriteContentIndentEditText extends AppCompatEditText {

    public WriteContentIndentEditText(Context context) {
        this(context, null);
    }

    public WriteContentIndentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public WriteContentIndentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置过滤器
        InputFilter[] filters = new InputFilter[] {new BaseInputFilter(), new NewlineIndentFilter()};
        // Filters run in array order, so NewlineIndentFilter receives what BaseInputFilter
        // returned; any filters set before this call are dropped.
        setFilters(filters);
    }
}
