/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a plain own version of the time
 * picker (one wheel per shown field, within the given range; the picked date goes to the listeners). */
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for the fields the builder asks for; the days follow the chosen year and month, and every field
 * stays within the range. The top bar's confirm (or returnData, in a custom layout) hands the date on.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar selected = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(TimePickerBuilder options) {
        super(options.context, options.isDialog, options.decorView);
        this.options = options;
        start = options.startDate != null ? options.startDate : at(1900, 0, 1);
        end = options.endDate != null ? options.endDate : at(2100, 11, 31);
        if (options.date != null) selected.setTimeInMillis(options.date.getTimeInMillis());
        clamp();
        View content;
        ViewGroup wheelParent;
        if (options.layoutRes != 0) {
            content = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = id != 0 ? content.findViewById(id) : null;
            wheelParent = holder instanceof ViewGroup ? (ViewGroup) holder : (ViewGroup) content;
            if (options.customListener != null) options.customListener.customLayout(content);
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setBackgroundColor(0xffffffff);
            LinearLayout bar = new LinearLayout(context);
            TextView cancel = button("取消", options.cancelColor);
            cancel.setOnClickListener(v -> dismiss());
            TextView submit = button("确定", options.submitColor);
            submit.setOnClickListener(v -> {
                returnData(v);
                dismiss();
            });
            bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            column.addView(bar);
            LinearLayout row = new LinearLayout(context);
            column.addView(row);
            content = column;
            wheelParent = row;
        }
        // This stub always creates its own wheels and adds them to the holder. The library instead
        // drives the wheel views already laid out inside a custom layout's timepicker group.
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            WheelView wheel = new WheelView(context);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setDividerColor(options.dividerColor);
            wheel.setTextSize(options.contentSize);
            wheel.setCyclic(options.cyclic);
            wheel.setLabel(options.labels[i]);
            wheel.isCenterLabel(options.centerLabel);
            final int field = i;
            wheel.setOnItemSelectedListener(index -> onWheel(field, index));
            wheels[i] = wheel;
            wheelParent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentContainer.addView(content);
        refreshWheels();
    }

    private TextView button(String text, int color) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(color);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    private static Calendar at(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        return c;
    }

    private void clamp() {
        if (selected.before(start)) selected.setTimeInMillis(start.getTimeInMillis());
        if (selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
    }

    private int min(int i) {
        Calendar c = selected;
        boolean sameAbove = true;
        for (int k = 0; k < i; k++) sameAbove &= c.get(FIELDS[k]) == start.get(FIELDS[k]);
        return sameAbove ? start.get(FIELDS[i]) : c.getActualMinimum(FIELDS[i]);
    }

    private int max(int i) {
        Calendar c = selected;
        boolean sameAbove = true;
        for (int k = 0; k < i; k++) sameAbove &= c.get(FIELDS[k]) == end.get(FIELDS[k]);
        return sameAbove ? end.get(FIELDS[i]) : c.getActualMaximum(FIELDS[i]);
    }

    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            List<String> items = new ArrayList<>();
            int lo = min(i), hi = max(i);
            for (int v = lo; v <= hi; v++) items.add(String.valueOf(i == 1 ? v + 1 : v));
            wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[i].setCurrentItem(selected.get(FIELDS[i]) - lo);
        }
    }

    private void onWheel(int field, int index) {
        selected.set(FIELDS[field], min(field) + index);
        clamp();
        for (int i = field + 1; i < 6; i++) {
            int v = selected.get(FIELDS[i]);
            selected.set(FIELDS[i], Math.max(min(i), Math.min(max(i), v)));
        }
        refreshWheels();
        if (options.timeSelectChangeListener != null) options.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
    }

    /** Hands the picked date to the select listener. */
    public void returnData() {
        returnData(null);
    }

    /**
     * The view handed to the listener is the confirm button, or null when called through
     * returnData(). The library instead hands on the view the picker was shown from.
     */
    private void returnData(View clickView) {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(new Date(selected.getTimeInMillis()), clickView);
    }
}
