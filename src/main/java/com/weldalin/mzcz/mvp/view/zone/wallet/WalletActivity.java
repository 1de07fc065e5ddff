/*
 * Shows three wallet balances, each with a today figure, and routes taps to task, recharge, detail
 * and help screens. onCreate sets the layout and then asks the presenter for data. The presenter
 * is asked again on every onRestart and after a successful recharge result, and it answers through
 * loadWalletInfo(info, errorMsg). The last successful answer is cached in walletInfo, and the two
 * detail screens that take balances read them from it.
 */
package com.weldalin.mzcz.mvp.view.zone.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.WalletInfoVo;
import com.weldalin.mzcz.wallet.presenter.WalletInfoContract;
import com.weldalin.mzcz.wallet.presenter.WalletInfoPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.pay.MyMbCurrencyActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.dialog.TextDialog;

/**
 * Desc: 钱包
 */
public class WalletActivity extends BaseActivity<
        WalletInfoContract.WalletInfoView,
        WalletInfoContract.WalletInfoPresenter,
        Object> implements
        WalletInfoContract.WalletInfoView,
        View.OnClickListener {
    // 充M币
    private static final int REQUEST_RECHARGE = 1;

    private TextView msText;
    private TextView todayMsText;
    private TextView mbText;
    private TextView todayMbText;
    private TextView mzText;
    private TextView todayMzText;

    /**
     * Null until the first successful load; while it is null, taps on the detail entries that need
     * balances are ignored.
     */
    private WalletInfoVo walletInfo;// 最近加载的钱包信息

    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletActivity.class));
    }

    private void refresh() {
        presenter.loadWalletInfo();
    }

    /**
     * Each of the three sections wires its title, detail entry and actions to onClick, and keeps
     * its balance and today views for loadWalletInfo to fill.
     */
    @Override
    protected void initViews() {
        // 墨石
        findViewById(R.id.titleMs).setOnClickListener(this);
        findViewById(R.id.detailMs).setOnClickListener(this);
        findViewById(R.id.gain).setOnClickListener(this);
        msText = findViewById(R.id.ms);
        todayMsText = findViewById(R.id.todayMs);
        // M币
        findViewById(R.id.titleMb).setOnClickListener(this);
        findViewById(R.id.detailMb).setOnClickListener(this);
        findViewById(R.id.transform).setOnClickListener(this);
        findViewById(R.id.recharge).setOnClickListener(this);
        mbText = findViewById(R.id.mb);
        todayMbText = findViewById(R.id.todayMb);
        // 墨钻
        findViewById(R.id.titleMz).setOnClickListener(this);
        findViewById(R.id.detailMz).setOnClickListener(this);
        findViewById(R.id.detail).setOnClickListener(this);
        mzText = findViewById(R.id.mz);
        todayMzText = findViewById(R.id.todayMz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the user is not logged in, the method returns before the layout is set, so no views
        // exist and nothing is loaded.
        if (finishWhenUnLogin()) return;

        setContentView(R.layout.activity_wallet, -1);
        refresh();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart refreshes the balances after the user returns from another screen,
        // such as a detail or task page.
        refresh();
    }

    @Override
    protected WalletInfoContract.WalletInfoPresenter initPresenter() {
        return new WalletInfoPresenterImpl();
    }

    @Override
    public void loadWalletInfo(WalletInfoVo info, String errorMsg) {
        // When showError reports an error, the views and the cached info are left as they were.
        if (showError(errorMsg)) return;
        walletInfo = info;
        msText.setText(info.ms);
        todayMsText.setText(info.todayMs);

        mbText.setText(info.mb);
        todayMbText.setText(info.todayMb);

        mzText.setText(info.mz);
        todayMzText.setText(info.todayMz);
    }

    @Override
    protected String getPageTitle() {
        return "我的钱包";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 充值M币后
        if (resultCode == RESULT_OK && requestCode == REQUEST_RECHARGE) {
            // Both recharge and transform start with this request code, so a successful return
            // from either one reloads the balances.
            presenter.loadWalletInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.gain:
                WebRouter.openMsTask(this);
                break;
            case R.id.detailMs: // 墨石明细
                WalletMsActivity.start(this);
                break;
            case R.id.recharge: // 充值M币
                // Transform opens the same activity with the same request code and differs only in
                // the second argument.
                MyMbCurrencyActivity.start(mActivity, 0, REQUEST_RECHARGE);
                break;
            case R.id.transform:
                MyMbCurrencyActivity.start(mActivity, 1, REQUEST_RECHARGE);
                break;
            case R.id.detailMb: // M币明细
                // WalletMbActivity shows these two values directly when both have text, instead of
                // asking its presenter.
                if (walletInfo == null) return;
                WalletMbActivity.start(this, walletInfo.mb, walletInfo.todayMb);
                break;
            // The detail button and the detail entry open the same screen with the cached values.
            case R.id.detail:   // 墨钻明细
            case R.id.detailMz:
                if (walletInfo == null) return;
                WalletMzActivity.start(this, walletInfo.mz, walletInfo.todayMz);
                break;
            case R.id.titleMs:
                // Each title opens an explanation dialog with a single dismiss button.
                TextDialog.newInstance("墨石有什么用", "墨石可用于参加拼字活动。可以通过完成每日任务和参与社区活动获取墨石。", "知道了")
                        .show(getSupportFragmentManager());
                break;
            case R.id.titleMb:
                TextDialog.newInstance("什么是M币", "M币是云笔平台可充值的虚拟货币，用于购买礼物打赏，发红包，兑换墨石等多种用途。", "知道了")
                        .show(getSupportFragmentManager());
                break;
            case R.id.titleMz:
                TextDialog.newInstance("什么是墨钻", "当收到虚拟礼物时，获得的收益会按照一定比例转换成墨钻，墨钻可用于转出提现和兑换M币。", "知道了")
                        .show(getSupportFragmentManager());
                break;
        }
    }
}
