/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a plain own version of the time
 * picker (one wheel per shown field, within the given range; the picked date goes to the listeners). */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
