/*
 * Shows the outcome of a withdrawal application passed in as a Parcelable extra, then closes after
 * about six seconds or when the finish text is tapped. start stores the WalletWithdrawApplyResult
 * under the key "WithdrawResult", and initViews reads it back under the same key. applyTime and
 * accountTime are formatted as millisecond timestamps. A CountDownTimer started in initViews
 * updates the label each second and calls finish when it ends; onDestroy cancels it.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.WalletWithdrawApplyResult;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils2;

/**
 * 提现申请结果
 */
public class WithdrawResultActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView countdownText;

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }


    public static void start(Context context, WalletWithdrawApplyResult result){
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        // This key must match the one read back in initViews.
        intent.putExtra("WithdrawResult", result);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_result);
    }


    @Override
    protected void initViews() {
        findViewById(R.id.textClickFinish).setOnClickListener(this);
        TextView textTitle = findViewById(R.id.textTitle);
        TextView textWithdrawTime = findViewById(R.id.textWithdrawTime);
        TextView textOverTime = findViewById(R.id.textOverTime);
        WalletWithdrawApplyResult result = getIntent().getParcelableExtra("WithdrawResult");
        textTitle.setText(result.info);
        textWithdrawTime.setText(DateUtils2.formatMillis(result.applyTime,"yyyy-MM-dd HH:mm:ss"));
        textOverTime.setText(StringUtils2.formatWith("预计到账时间：%s", DateUtils2.formatMillis(result.accountTime,"yyyy-MM-dd HH:mm:ss")));

        // Assigned before the timer starts, so every tick has a label to write to.
        countdownText = findViewById(R.id.textCountdown);
        countDownTimer.start();
    }


    @Override
    public void onClick(View view) {
        finish();
    }


    /**
     * Runs for 6000 ms with a tick every 1000 ms. onTick uses integer division, so 5999 ms left
     * shows 5 and 999 ms shows 0. The field is initialised with the activity, before initViews
     * starts it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(StringUtils2.formatChinese("页面将于%dS后自动关闭", millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending tick or onFinish from touching views or calling finish
        // after the activity is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
        super.onDestroy();
    }
}
