/*
 * Confirms a payment from the ordinary balance. It shows a title and the cost, which arrives as a
 * string, and compares the cost with the session user's balance. If the cost exceeds the balance,
 * it hides the pay button and shows task and membership shortcuts instead. Pressing pay reports
 * the parsed amount to the host activity through PayListener. Every handled click, cancel
 * included, dismisses the dialog.
 */
package com.weldalin.mzcz.mvp.view.community.chat.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.community.pay.MyMbCurrencyActivity;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.WebRouter;

import java.util.Locale;

public class MsPayDialog extends BaseDialog implements View.OnClickListener {

    private static final String ARG_PAY = "PAY";
    private static final String ARG_TITLE = "title";
    private PayListener listener;
    /**
     * Parsed in onViewReady and read again by onClick, so the amount reported is the one
     * displayed.
     */
    private int amount;


    public static MsPayDialog newInstance(String title, String pay) {
        MsPayDialog fragment = new MsPayDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PAY, pay);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }
    public MsPayDialog() {
        super(Gravity.CENTER, false, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_comfirm_ms_pay;
    }

    @Override
    public void onViewReady(Context context, View view) {
        if (getArguments() == null) {
            return;
        }
        String pay = getArguments().getString(ARG_PAY);
        amount = ChineseNumberUtils.parseInt(pay);
        String title = getArguments().getString(ARG_TITLE);

        TextView titleView = view.findViewById(R.id.textTitle);
        titleView.setText(title);

        TextView balanceView = view.findViewById(R.id.textMsBalance);

        Integer msCount = SessionManager.getSelf().msCount;
        balanceView.setText(String.valueOf(msCount));


        TextView payMoneyView = view.findViewById(R.id.textPayMoney);
        // Example: amount 50 gives "50 块"; the span covers only the last character, index 3 to 4,
        // so the unit takes the DisplayUtils.dp13 size while the digits keep the layout's size.
        String moneyStr = String.format(Locale.CHINA, "%d 块", amount);
        SpannableStringBuilder moneySpan = new SpannableStringBuilder(moneyStr);
        // 末尾单位字符单独设置字号
        moneySpan.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp13), moneyStr.length() - 1, moneyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payMoneyView.setText(moneySpan);

        view.findViewById(R.id.cancel).setOnClickListener(this);

        TextView clickPayView = view.findViewById(R.id.textClickPay);
        clickPayView.setOnClickListener(this);

        View linearBottomMenu = view.findViewById(R.id.linearBottomMenu);
        view.findViewById(R.id.textClickTask).setOnClickListener(this);
        view.findViewById(R.id.textClickMember).setOnClickListener(this);
        // Strictly greater: a cost equal to the balance still shows the pay button.
        if (amount > msCount){
            clickPayView.setVisibility(View.GONE);
            linearBottomMenu.setVisibility(View.VISIBLE);
            balanceView.setTextColor(ResourceUtils.getColor(R.color.color_FE702A));
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only the host activity is checked, not a parent fragment; without it, pay simply closes
        // the dialog.
        if (context instanceof PayListener) {
            listener = (PayListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel view has no case and falls through to the dismissal below.
        switch (v.getId()){
            case R.id.textClickTask:
                WebRouter.openRoute(getContext(), "/personal/level");
                break;
            case R.id.textClickMember:
                MyMbCurrencyActivity.start(requireActivity(), 2, 0);
                break;
            case R.id.textClickPay:
                if (listener != null) {
                    listener.onSuccess(amount);
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Called once with the displayed amount when pay is pressed; this dialog itself changes no
     * balance.
     */
    public interface PayListener {
        void onSuccess(int amount);
    }
}
