/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), which is not served: a plain own version (a dialog fragment
 * with a number wheel per field within the given range; sure hands the picked time on). */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
