/*
 * Lets the user edit a money amount in a centered dialog. newInstance stores the starting float in
 * the arguments, onCreate turns it into text, and onContextReady puts that text in the input with
 * the cursor at the end. On confirm, the input is parsed, rounded to two decimals, capped at 10000
 * and passed to the host listener from onAttach. Invalid input shows the tips view and keeps the
 * dialog open. Cancel, or any click when no listener is attached, simply dismisses.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

/**
 * 修改金额弹框
 */
public class EditMoneyDialog extends BaseDialog implements View.OnClickListener {
    private static final String MONEY = "MONEY";

    public interface OnMoneyChangeListener {
        void onMoneyChanged(float money);
    }

    private OnMoneyChangeListener listener;

    public static EditMoneyDialog newInstance(float money) {
        Bundle args = new Bundle();
        args.putFloat(MONEY, money);
        EditMoneyDialog fragment = new EditMoneyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText etMoney;
    private TextView tvTips;
    private TextView btnOk;

    public EditMoneyDialog() {
        super(Gravity.CENTER_HORIZONTAL, false, true);
    }

    /**
     * This needs onViewReady to have found etMoney and onCreate to have set moneyText. For
     * example, a start value of 12.5f becomes "12.5" and the cursor lands at index 4.
     */
    @Override
    protected void onContextReady(Context context) {
        super.onContextReady(context);
        etMoney.setText(moneyText);
        etMoney.setSelection(moneyText.length());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_modify_money;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        etMoney = v.findViewById(R.id.money);
        tvTips = v.findViewById(R.id.tips);
        btnOk = v.findViewById(R.id.ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnMoneyChangeListener) {
            listener = (OnMoneyChangeListener) parentFragment;
        } else if (context instanceof OnMoneyChangeListener) {
            listener = (OnMoneyChangeListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            int id = v.getId();
            if (id == R.id.ok) {
                // The tip is hidden first so that an earlier error disappears once the new input
                // parses.
                tvTips.setVisibility(View.GONE);
                try {
                    // Locale.CHINA formats with a dot, which Float.valueOf can parse back. For
                    // example, "12.3" becomes "12.30" and then 12.3, and "20000" becomes
                    // "20000.00" and is capped to 10000. Empty or non-numeric text throws into the
                    // catch.
                    String format = String.format(Locale.CHINA, "%.2f", Float.valueOf(etMoney.getText().toString()));
                    // 金额最大为 10000
                    float money = Math.min(Float.valueOf(format), 10000);
                    listener.onMoneyChanged(money);
                } catch (Exception e) {
                    // Returning here skips dismiss, so the user can correct the value.
                    tvTips.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        dismiss();
    }

    private String moneyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            float moneyFloat = args.getFloat(MONEY);
            // String.valueOf keeps a trailing ".0" for whole amounts, so 5f shows as "5.0".
            moneyText = String.valueOf(moneyFloat);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
