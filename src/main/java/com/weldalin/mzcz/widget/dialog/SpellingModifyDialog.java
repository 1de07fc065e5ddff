/*
 * Lets the user set a limit either by picking one of a list of preset values or by typing a custom
 * number, then reports it through OnSpellingChangeListener. newInstance stores the custom flag,
 * the mode, the current value and the presets in the arguments, and onCreate reads them back.
 * onViewReady chooses word-count wording with a maximum of 50000 for mode 2, or minute wording
 * with a maximum of 2400 otherwise, and takes the first preset as the minimum. valueView's tag
 * holds the chosen preset, and typing into the custom field clears it; picking a row sets the tag
 * and clears the typed text. OK validates the value against the range before calling back.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.DimenUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Locale;

public class SpellingModifyDialog extends BaseDialog implements View.OnClickListener {
    private OnSpellingChangeListener listener;

    private TextView valueView;
    private EditText customInput;
    private LinearLayout valueList;

    /**
     * Meant to be true when the value comes from typed input. It is passed to the listener as-is.
     */
    private boolean custom;
    @SpellingMode
    private int spellingMode;
    private int spellingValue;
    /**
     * minValue is the first entry of values, not a computed minimum. maxValue is fixed per mode in
     * onViewReady.
     */
    private int minValue, maxValue;
    private ArrayList<Integer> values;

    public SpellingModifyDialog() {
        super(1, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_modify;
    }

    @Override
    public void onViewReady(Context context, View root) {
        // values must be non-null and non-empty here, or this get(0) throws.
        minValue = values.get(0);
        String title, subtitleText, valueTitle, customTitle, customUnit;
        // mode 2 limits by word count, any other mode by minutes
        if (spellingMode != 2) {
            title = "修改时间限制";
            subtitleText = "以最后一次编辑为选中时限";
            valueTitle = "选择系统默认拼字时长";
            customTitle = "自定义拼字时长（不得少于" + minValue + "分钟）";
            customUnit = "分钟";
            maxValue = 2400;
        } else {
            title = "修改字数限制";
            subtitleText = "以最后一次编辑为选中字数限制";
            valueTitle = "选择系统默认拼字字数";
            customTitle = "自定义拼字字数（不得少于" + minValue + "字）";
            customUnit = "字数";
            maxValue = 50000;
        }

        root.findViewById(R.id.cancel).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        ((TextView) root.findViewById(R.id.subtitle)).setText(subtitleText);
        ((TextView) root.findViewById(R.id.valueTitle)).setText(valueTitle);
        ((TextView) root.findViewById(R.id.customTitle)).setText(customTitle);
        ((TextView) root.findViewById(R.id.customUnit)).setText(customUnit);
        valueView = root.findViewById(R.id.value);
        valueView.setOnClickListener(this);
        customInput = root.findViewById(R.id.customValue);
        // Any text change, including one made by setText in code, clears valueView's text and tag
        // and sets custom. Code that clears this field must therefore do so before filling
        // valueView.
        customInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valueView.setText(null);
                valueView.setTag(null);
                custom = true;
            }
        });
        valueList = root.findViewById(R.id.valueList);
        root.findViewById(R.id.ok).setOnClickListener(this);

        populateValues();
    }

    private void populateValues() {
        Context context = getContext();
        // Each row spans the full width at DimenUtils.listItemHeight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.listItemHeight);
        for (Integer i : values) {
            TextView value = new TextView(context);
            // For example, preset 30 shows as "30字" in mode 2 and as "30分钟" in any other mode.
            value.setText(String.format(Locale.CHINA, spellingMode == 2 ? "%d字" : "%d分钟", i));
            value.setGravity(Gravity.CENTER_VERTICAL);
            value.setTypeface(Typeface.DEFAULT_BOLD);
            // The Integer tag is what gets copied to valueView on pick and read back by OK.
            value.setTag(i);
            value.setOnClickListener(this);
            valueList.addView(value, params);
        }

        if (!custom) {
            // Cleared first, because the watcher fired by this setText wipes valueView; the value
            // is then written after it.
            customInput.setText(null);
            valueView.setText(String.format(Locale.CHINA, spellingMode == 2 ? "%d字" : "%d分钟", spellingValue));
            valueView.setTag(spellingValue);
        } else {
            valueView.setText(null);
            valueView.setTag(null);
            // Restores a custom value as typed text, with valueView left empty and untagged.
            customInput.setText(String.valueOf(spellingValue));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Parent fragment first, then the host context. There is no setter, so these are the only
        // sources.
        Fragment parent = getParentFragment();
        if (parent instanceof OnSpellingChangeListener) {
            listener = (OnSpellingChangeListener) parent;
        } else if (context instanceof OnSpellingChangeListener) {
            listener = (OnSpellingChangeListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
        case R.id.value:
            String value = valueView.getText().toString();
            // Toggles the preset list. When opening it, rows whose text equals valueView's text
            // turn blue and the rest grey, so with a typed value, which leaves valueView empty,
            // none is highlighted.
            if (valueList.getVisibility() == View.GONE) {
                for (int i = 0; i < valueList.getChildCount(); i++) {
                    TextView icon = (TextView) valueList.getChildAt(i);
                    icon.setTextColor(ContextCompat.getColor(getContext(), value.contentEquals(icon.getText()) ? R.color.blue : R.color.grey_B0));
                }
                valueList.setVisibility(View.VISIBLE);
            } else {
                valueList.setVisibility(View.GONE);
            }
            break;
        case R.id.ok:
            if (listener != null) {
                int input;
                // A preset tag takes priority. Otherwise the typed text is parsed, and empty or
                // non-numeric text becomes 0. For example, with minValue 10 and input "abc", 0
                // fails the minimum check and a toast shows.
                if (valueView.getTag() != null) {
                    input = (int) valueView.getTag();
                } else {
                    try {
                        input = Integer.parseInt(customInput.getText().toString());
                    } catch (Exception e) {
                        input = 0;
                    }
                }
                // Both range failures return before dismiss, keeping the dialog open for
                // correction.
                if (input < minValue) {
                    ToastUtils.show(getContext(),
                            spellingMode == 2
                                    ? "不得少于" + minValue + "字"
                                    : "不得少于" + minValue + "分钟");
                    return;
                }
                if (input > maxValue) {
                    ToastUtils.show(getContext(),
                            spellingMode == 2
                                    ? "不得大于" + maxValue + "字"
                                    : "不得大于" + maxValue + "分钟");
                    return;
                }
                // An unchanged value skips the callback but still dismisses.
                if (input != spellingValue)
                    listener.onSpellingChanged(custom, input);
            }
        // OK has no break and falls into this case, so a valid OK, or any OK with no listener,
        // dismisses.
        case R.id.cancel:
            dismiss();
            break;
        default:
            // an entry of the preset value list was picked
            if (v.getParent() == valueList) {
                customInput.setText(null);
                customInput.clearFocus();
                TextView text = (TextView) v;
                valueView.setText(text.getText());
                valueView.setTag(text.getTag());
                valueList.setVisibility(View.GONE);
                // Set last because the setText(null) above fires the watcher, which sets custom to
                // true.
                custom = false;
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Absent keys give false, 0 and null; a null values list would make onViewReady throw.
            custom = args.getBoolean("mCustom");
            spellingMode = args.getInt("mSpellingMode");
            spellingValue = args.getInt("mSpellingValue");
            values = args.getIntegerArrayList("mValues");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the parent fragment or activity once destroyed.
        listener = null;
    }

    /**
     * Only mode 2 is treated differently in this dialog; every other mode uses the minute wording
     * and the 2400 maximum.
     */
    public static SpellingModifyDialog newInstance(boolean custom, @SpellingMode int mode, int value, ArrayList<Integer> array) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mCustom", custom);
        bundle.putInt("mSpellingMode", mode);
        bundle.putInt("mSpellingValue", value);
        bundle.putIntegerArrayList("mValues", array);

        SpellingModifyDialog dialog = new SpellingModifyDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface OnSpellingChangeListener {
        /**
         * 修改拼字设置回调
         *
         * @param custom 是否自定义
         * @param value  设置值
         */
        void onSpellingChanged(boolean custom, int value);
    }
}
