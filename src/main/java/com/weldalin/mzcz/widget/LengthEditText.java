/*
 * Rejects any edit that would make the text longer than lengthEditMaxLength characters (default
 * 15). Its own filter always goes first in the array passed to super.setFilters, ahead of whatever
 * filters the caller supplies.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.weldalin.mzcz.R;

/**
 * 限制输入长度的输入框
 */
public class LengthEditText extends AppCompatEditText {

    private int maxLength;
    private InputFilter lengthFilter;

    public LengthEditText(Context context) {
        this(context, null);
    }

    public LengthEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public LengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LengthEditText);
        maxLength = a.getInt(R.styleable.LengthEditText_lengthEditMaxLength, 15);
        a.recycle();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (lengthFilter == null) {
            // Built once; the lambda reads maxLength each time it runs.
            lengthFilter = (source, start, end, dest, dstart, dend) -> {
                // Room left = maxLength minus the text that remains once the replaced range is
                // removed. Example: max 15, 12 chars, replacing 2 leaves room for 5; a 6-char
                // paste returns "" and is dropped whole rather than cut down, and null keeps
                // source as typed.
                int dataLength = maxLength - (dest.length() - (dend - dstart));
                return source.length() > dataLength ? "" : null;
            };
        }
        // 手动把输入框原设置进去
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        newFilters[0] = lengthFilter;
        // The caller's filters follow, shifted by one slot.
        System.arraycopy(filters, 0, newFilters, 1, filters.length);
        super.setFilters(newFilters);
    }
}
