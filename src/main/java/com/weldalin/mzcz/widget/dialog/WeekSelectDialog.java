/*
 * Multi-select picker for days of the week. The initially selected entries arrive as a string list
 * in the arguments. Each day view's tag is the string that identifies it, so onViewReady marks the
 * views whose tag is in the list, and onClick toggles a tag in and out of that same list. Ok hands
 * the list to the Callback and closes; cancel closes without reporting.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;

/**
 * 周选择
 */
public class WeekSelectDialog extends BaseDialog implements View.OnClickListener {
    private final static String WEEK_KEY = "WEEK";

    private Callback callback;
    /**
     * Tag strings of the selected day views; it is the list read from the arguments, edited in
     * place and passed as-is to onSelectWeek.
     */
    private ArrayList<String> selectedWeeks;

    /**
     * The caller's list goes into the arguments; onCreate takes it back out as selectedWeeks.
     */
    public static WeekSelectDialog newInstance(ArrayList<String> week) {
        Bundle args = new Bundle();
        args.putStringArrayList(WEEK_KEY, week);

        WeekSelectDialog fragment = new WeekSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof WeekSelectDialog.Callback) {
            callback = (WeekSelectDialog.Callback) parentFragment;
        } else {
            if (context instanceof WeekSelectDialog.Callback) {
                callback = (WeekSelectDialog.Callback) context;
            }
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_week_select;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;

            case R.id.ok:
                if (null != callback) {
                    callback.onSelectWeek(selectedWeeks);
                }
                dismiss();
                break;

            // Any other registered view is a day. Its tag, not its id, identifies it, so each day
            // view needs a tag matching the strings in the list.
            default:
                String week = (String) v.getTag();
                // contains decides the direction: a present tag is removed and unselected, an
                // absent one is added and selected. The view state changes only when the list
                // operation reports success, which keeps the view and the list in step.
                if (selectedWeeks.contains(week)) {
                    if (selectedWeeks.remove(week)) {
                        v.setSelected(false);
                    }
                } else {
                    if (selectedWeeks.add(week)) {
                        v.setSelected(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Stays null when no arguments were set.
            selectedWeeks = args.getStringArrayList(WEEK_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released so the host is not referenced after destruction.
        callback = null;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.mo).setOnClickListener(this);
        v.findViewById(R.id.tu).setOnClickListener(this);
        v.findViewById(R.id.we).setOnClickListener(this);
        v.findViewById(R.id.th).setOnClickListener(this);
        v.findViewById(R.id.fr).setOnClickListener(this);
        v.findViewById(R.id.sa).setOnClickListener(this);
        v.findViewById(R.id.su).setOnClickListener(this);


        v.findViewById(R.id.ok).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        // Restores the highlight for days already chosen; a string with no matching tag is skipped
        // and stays in the list.
        for (String yw: selectedWeeks) {
            View selectedView = v.findViewWithTag(yw);
            if (null != selectedView) {
                selectedView.setSelected(true);
            }
        }
    }


    public interface Callback {

        void onSelectWeek(ArrayList<String> selectedWeek);

    }
}
