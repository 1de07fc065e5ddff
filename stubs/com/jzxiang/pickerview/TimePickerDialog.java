/* Stand-in for TimePickerDialog (com.jzxiang.pickerview), which is not served: a plain own version (a dialog fragment
 * with a number wheel per field within the given range; sure hands the picked time on). */
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder config = new Builder();
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[5];

    private static boolean[] shown(Type type) {
        switch (type) {
            case YEAR_MONTH_DAY:
                return new boolean[]{true, true, true, false, false};
            case HOURS_MINS:
                return new boolean[]{false, false, false, true, true};
            case MONTH_DAY_HOUR_MIN:
                return new boolean[]{false, true, true, true, true};
            case YEAR_MONTH:
                return new boolean[]{true, true, false, false, false};
            case YEAR:
                return new boolean[]{true, false, false, false, false};
            default:
                return new boolean[]{true, true, true, true, true};
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        current.setTimeInMillis(Math.max(config.minMillseconds, Math.min(config.maxMillseconds, config.currentMillseconds)));
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(requireContext());
        TextView cancel = button(config.cancelString);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = button(config.titleString);
        title.setTextColor(Color.DKGRAY);
        TextView sure = button(config.sureString);
        sure.setOnClickListener(v -> {
            if (config.callBack != null) config.callBack.onDateSet(this, current.getTimeInMillis());
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout row = new LinearLayout(requireContext());
        boolean[] shown = shown(config.type);
        for (int i = 0; i < 5; i++) {
            if (!shown[i]) continue;
            NumberPicker p = new NumberPicker(requireContext());
            final int field = i;
            p.setOnValueChangedListener((picker, oldVal, newVal) -> {
                current.set(FIELDS[field], field == 1 ? newVal - 1 : newVal);
                clampAndRefresh();
            });
            pickers[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        clampAndRefresh();
        return root;
    }

    private TextView button(String text) {
        TextView b = new TextView(requireContext());
        b.setText(text);
        b.setTextColor(config.themeColor);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    private void clampAndRefresh() {
        if (current.getTimeInMillis() < config.minMillseconds) current.setTimeInMillis(config.minMillseconds);
        if (current.getTimeInMillis() > config.maxMillseconds) current.setTimeInMillis(config.maxMillseconds);
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(config.minMillseconds);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(config.maxMillseconds);
        for (int i = 0; i < 5; i++) {
            if (pickers[i] == null) continue;
            boolean atMin = true, atMax = true;
            for (int k = 0; k < i; k++) {
                atMin &= current.get(FIELDS[k]) == min.get(FIELDS[k]);
                atMax &= current.get(FIELDS[k]) == max.get(FIELDS[k]);
            }
            int offset = i == 1 ? 1 : 0;
            int lo = (atMin ? min.get(FIELDS[i]) : current.getActualMinimum(FIELDS[i])) + offset;
            int hi = (atMax ? max.get(FIELDS[i]) : current.getActualMaximum(FIELDS[i])) + offset;
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(Math.max(lo, hi));
            pickers[i].setMinValue(lo);
            pickers[i].setValue(current.get(FIELDS[i]) + offset);
        }
    }

    public static class Builder {
        OnDateSetListener callBack;
        long minMillseconds = 0;
        long maxMillseconds = Long.MAX_VALUE / 2;
        long currentMillseconds = System.currentTimeMillis();
        String titleString = "";
        String cancelString = "取消";
        String sureString = "确定";
        int themeColor = 0xff00b4ff;
        /**
         * This stub stores the wheel text colour and size but never applies them to the
         * NumberPicker wheels, while the library uses them to style the wheel items.
         */
        int wheelItemTextSelectorColor = 0xff00b4ff;
        int wheelItemTextSize = 12;
        Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            currentMillseconds = millseconds;
            return this;
        }

        public Builder setTitleStringId(String title) {
            titleString = title;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
