/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), which is not served: a plain own version (a dialog fragment
 * with a number wheel per field within the given range; sure hands the picked time on). */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR
}
