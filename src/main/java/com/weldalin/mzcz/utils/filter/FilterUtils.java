/*
 * Adds one InputFilter in front of a TextView's existing filters, keeping those filters as they
 * are.
 */
package com.weldalin.mzcz.utils.filter;

import android.text.InputFilter;
import android.widget.TextView;

/**
 * Describe : 过滤器
 */
public class FilterUtils {
    
    public static void addFilter(TextView textView, InputFilter filter) {
        // The new filter goes at index 0 and the old ones shift up by one, so the new filter runs
        // before them.
        InputFilter[] filters = new InputFilter[textView.getFilters().length + 1];
        filters[0] = filter;
        System.arraycopy(textView.getFilters(), 0, filters, 1, filters.length - 1);
        textView.setFilters(filters);
    }
}
