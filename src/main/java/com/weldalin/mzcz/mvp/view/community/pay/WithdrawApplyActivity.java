/*
 * Withdrawal request form. initViews wires the amount input, the account row, the rule link and
 * the confirm button, then asks the presenter for wallet info and the bound Alipay account.
 * checkWithdraw stores walletInfo and shows the withdrawable amount. showAlipayInfo fills the
 * account row and enables confirm only when an account is bound. Confirm parses the typed amount
 * and calls applyWithdraw. Success closes this page and opens WithdrawResultActivity. Coming back
 * with OK from the binding page reloads the account.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.WalletMzInfoDto;
import com.weldalin.mzcz.data.bean.dto.WalletWithdrawApplyResult;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.community.self.alipay.AlipayBindingActivity;
import com.weldalin.mzcz.presenter.withdraw.WithdrawContract;
import com.weldalin.mzcz.presenter.withdraw.WithdrawPresenterImpl;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.TextDialog;

public class WithdrawApplyActivity extends BaseActivity<WithdrawContract.WithdrawView, WithdrawContract.WithdrawPresenter, Object>
        implements View.OnClickListener, WithdrawContract.WithdrawView {
    /**
     * Request code for AlipayBindingActivity, matched in onActivityResult.
     */
    private static final int REQUEST_ALIPAY_BINDING = 1;

    private TextView payTypeText;
    private TextView accountText;

    private TextView withdrawMoneyText;
    private TextView withdrawMzText;
    private EditText moneyInput;
    private TextView confirmButton;

    /** 钱包信息 */
    private WalletMzInfoDto walletInfo;

    @Override
    protected WithdrawPresenterImpl initPresenter() {
        return new WithdrawPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_apply);
    }

    @Override
    protected void initViews() {
        payTypeText = findViewById(R.id.textPayType);
        accountText = findViewById(R.id.textAccount);

        withdrawMzText = findViewById(R.id.textWithdrawMz);
        withdrawMoneyText = findViewById(R.id.textWithdrawMoney);
        View tipsView = findViewById(R.id.textTips);
        moneyInput = findViewById(R.id.editMoney);
        moneyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The amount is parsed from the text as it was before any trimming below.
                double money = ChineseNumberUtils.parseDouble(s.toString());
                // 最多保留两位小数
                if (s.length() >= 0) {
                    // Trims to two decimals. For "12.345", index is 2 and ".345" has length 4, so
                    // delete(5, 6) leaves "12.34". For "12.34", delete(5, 5) removes nothing.
                    // Editing s fires this watcher again on the shortened text.
                    int index = s.toString().indexOf(".");
                    if (index > -1 && s.toString().substring((index)).length() > 2) {
                        s.delete(index + 3, s.length());
                    }
                }

                // Shows the over-limit tip when the amount exceeds rmbCount. It stays hidden until
                // walletInfo has loaded.
                if (walletInfo != null && money > walletInfo.rmbCount) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        });

        View accountInfoView = findViewById(R.id.viewClickAccountInfo);
        accountInfoView.setOnClickListener(this);

        TextView ruleText = findViewById(R.id.textRule);
        ruleText.setOnClickListener(this);
        // setFlags replaces every paint flag, which clears anti-aliasing, so it is turned back on
        // next.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ruleText.getPaint().setAntiAlias(true);//抗锯齿
        confirmButton = findViewById(R.id.textClickConfirm);
        confirmButton.setOnClickListener(this);

        // The two loads are independent; confirm is enabled or disabled only when showAlipayInfo
        // runs.
        presenter.loadWalletInfo();
        presenter.loadAlipayInfo();
    }

    @Override
    public void checkWithdraw(WalletMzInfoDto dto, String error) {
        if (showError(error)) return;
        walletInfo = dto;
        withdrawMoneyText.setText(StringUtils2.formatChinese("，可提现：\u00a5%.2f", dto.rmbCount));
        withdrawMzText.setText(StringUtils2.formatChineseInt("%d", dto.mzCount));
    }

    @Override
    public void showAlipayInfo(AlipayInfoVo vo, String error) {
        if (showError(error)) return;
        // A null vo with no error means no account is bound. The row becomes a grey bind prompt
        // with the prohibit icon, and confirm is disabled.
        if (vo != null) {
            payTypeText.setText(vo.name);
            accountText.setText(StringUtils2.formatWith("(账号%s)", vo.account));
            confirmButton.setEnabled(true);
        } else { // 未绑定支付宝
            payTypeText.setText("绑定支付宝账户");
            ViewUtils.setDrawableLeft(payTypeText, R.drawable.pay_zfb_prohibit_logos);
            accountText.setText("");
            payTypeText.setTextColor(Color.parseColor("#C0CBD4"));
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void withdrawApply(WalletWithdrawApplyResult result, String error) {
        if (showError(error)) return;
        // This page closes before the result page opens, so back from the result page does not
        // return here.
        finish();
        WithdrawResultActivity.start(mContext, result);
    }

    @Override
    public void withdrawApplyTips(String tips) {
        // Tips from the presenter are shown in a dialog with a single 知道了 button.
        TextDialog.newInstance("提示", tips, "知道了").show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps that isFastClick rejects are ignored for all three targets.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.viewClickAccountInfo:
                AlipayBindingActivity.start(mActivity, REQUEST_ALIPAY_BINDING);
                break;
            case R.id.textRule:
                WebActivity.start(mContext, "https://www.app.example/agreement/user_withdrawal/ ");
                break;
            case R.id.textClickConfirm:
                String money = moneyInput.getText().toString().trim();
                double amount;
                try {
                    // Empty or non-numeric input throws here and the click ends without a request.
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    break;
                }
                presenter.applyWithdraw(amount);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads the account; a cancelled binding leaves the row as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALIPAY_BINDING:
                    presenter.loadAlipayInfo();
                    break;
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawApplyActivity.class));
    }
}
