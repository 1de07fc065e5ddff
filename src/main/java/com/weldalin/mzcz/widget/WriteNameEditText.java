/*
 * Name field that reads a maximum length (default 20) and a filter switch (default on) from XML
 * attributes, and when the switch is on it installs a length limit plus PunctuatedTextFilter.
 * getTrimName returns the text after TextHelper.trimPunctuation.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.utils.filter.PunctuatedTextFilter;

/**
 * 名称输入框，可限制长度并过滤输入
 */
public class WriteNameEditText extends AppCompatEditText {
    private boolean filtersEnabled;

    public WriteNameEditText(Context context) {
        this(context, null);
    }

    public WriteNameEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public String getTrimName() {
        Editable edit = getText();
        // Null text becomes an empty string before trimming.
        String name = edit == null ? "" : edit.toString();
        return TextHelper.trimPunctuation(name);
    }

    public WriteNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WriteNameEditText);
        int maxLength = array.getInt(R.styleable.WriteNameEditText_writeNameMaxLength, 20);
        this.filtersEnabled = array.getBoolean(R.styleable.WriteNameEditText_writeNameFilterEnabled, true);
        // The attribute values are copied into locals before the TypedArray is recycled, as
        // recycling must follow the reads.
        array.recycle();
        // 设置过滤器
        if (filtersEnabled) {
            // LengthFilter runs first, so PunctuatedTextFilter only sees input already cut to fit
            // maxLength.
            InputFilter[] filters = new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength),
                    new PunctuatedTextFilter()
            };
            setFilters(filters);
        }
    }
}
