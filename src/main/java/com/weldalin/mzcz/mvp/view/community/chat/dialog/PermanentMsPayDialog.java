/*
 * Shows the same payment confirmation as MsPayDialog, but against the permanent balance. It
 * relabels the balance heading and icon, reads msPermanentCount from the session, and compares the
 * cost, passed as a string, with that count. With enough balance, pay reports the parsed amount to
 * the host activity. When the cost is larger, the pay button is hidden and the task and membership
 * shortcuts are shown. Any handled click, cancel included, closes the dialog.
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
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.WebRouter;

import java.util.Locale;

public class PermanentMsPayDialog extends BaseDialog implements View.OnClickListener {

    private static final String ARG_PAY = "PAY";
    private PayListener listener;
    /**
     * Set in onViewReady and reused by onClick, so the reported amount matches the displayed one.
     */
    private int amount;


    public static PermanentMsPayDialog newInstance(String pay) {
        PermanentMsPayDialog fragment = new PermanentMsPayDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PAY, pay);
        fragment.setArguments(args);
        return fragment;
    }
    public PermanentMsPayDialog() {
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

        TextView titleViewTitle = view.findViewById(R.id.textMsTitle);
        // The layout is shared with MsPayDialog, so the balance heading and its left icon are
        // overwritten here to mark the permanent balance.
        titleViewTitle.setText("永久墨石余额");
        ViewUtils.setDrawableLeft(titleViewTitle, R.drawable.icon_chong_shismall);

        TextView balanceView = view.findViewById(R.id.textMsBalance);

        Integer msPermanentCount = SessionManager.getSelf().msPermanentCount;
        balanceView.setText(String.valueOf(msPermanentCount));


        TextView payMoneyView = view.findViewById(R.id.textPayMoney);
        // Example: "8 块" has length 3, so only the final unit character, index 2 to 3, gets the
        // smaller size.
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
        // A cost equal to the balance still counts as affordable and keeps the pay button.
        if (amount > msPermanentCount){
            clickPayView.setVisibility(View.GONE);
            linearBottomMenu.setVisibility(View.VISIBLE);
            balanceView.setTextColor(ResourceUtils.getColor(R.color.color_FE702A));
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an activity host is looked up; with none, pay still dismisses but reports nothing.
        if (context instanceof PayListener) {
            listener = (PayListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case and goes straight to dismissal.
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
     * Separate from MsPayDialog.PayListener, so an activity must implement this one to receive
     * permanent-balance payments.
     */
    public interface PayListener {
        void onSuccess(int amount);
    }
}
