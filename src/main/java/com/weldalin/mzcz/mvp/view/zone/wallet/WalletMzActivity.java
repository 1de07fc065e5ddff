/*
 * Shows a second wallet screen with an amount header, a paged history list, and buttons to
 * withdraw or to open a conversion screen. The header comes either from two intent extras or from
 * a presenter summary request. showMz fills the header and then reloads the list from page 1, so
 * each header update also refreshes the history. Withdrawing needs two checks in order: a local
 * certification flag from the session, then a presenter check whose result reaches checkWithdraw.
 * A dialog tagged "certification" leads through onOk to the certification screen.
 */
package com.weldalin.mzcz.mvp.view.zone.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.wallet.presenter.MzWalletPresenter;
import com.weldalin.mzcz.wallet.presenter.WalletMzContract;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.data.binder.WalletCellBinder2;
import com.weldalin.mzcz.mvp.view.community.pay.MzConvertMbActivity;
import com.weldalin.mzcz.mvp.view.community.pay.WithdrawApplyActivity;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.TextDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class WalletMzActivity extends BaseActivity<WalletMzContract.WalletMzView, WalletMzContract.WalletMzPresenter, Object>
    implements View.OnClickListener, WalletMzContract.WalletMzView, OnLoadMoreListener, TextDialog.OnOkListener {
    /**
     * Intent extra keys for values that let the first header be shown without a summary request.
     */
    private static final String PARAM_MZ = "param_mz";
    private static final String PARAM_TODAY = "param_today";

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<WalletCellVo> adapter;
    private Gloading.Holder statusLayout;
    /**
     * Last page successfully shown, 0 before any; the next request is page + 1.
     */
    private int page = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletMzActivity.class));
    }

    /**
     * The caller passes the amounts it already has, so opening the screen can skip the summary
     * load.
     */
    public static void start(Context context, String mz, String today) {
        context.startActivity(new Intent(context, WalletMzActivity.class)
                .putExtra(PARAM_MZ, mz)
                .putExtra(PARAM_TODAY, today));
    }

    @Override
    protected String getPageTitle() {
        return "墨钻明细";
    }

    @Override
    protected void initViews() {
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.transform).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        // Retry repeats the request for page + 1; this list has no filter.
        statusLayout = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadPage);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(WalletCellVo.class, new WalletCellBinder2());
        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected WalletMzContract.WalletMzPresenter initPresenter() {
        return new MzWalletPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw:
                checkCertificationAndWithdraw();
                break;
            case R.id.transform:
                MzConvertMbActivity.start(this, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishWhenUnLogin()) return;

        setContentView(R.layout.activity_wallet_mz, -1);
        // Both extras must be non-empty to be used. If either is missing, for example when the
        // screen was opened with the no-argument start, the summary is requested instead.
        String mz = getIntent().getStringExtra(PARAM_MZ);
        String today = getIntent().getStringExtra(PARAM_TODAY);
        if (StringUtils3.isNotEmpty(mz) && StringUtils3.isNotEmpty(today)) {
            showMz(mz, today);
        } else {
            loadSummary();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    /**
     * Views are looked up on each call rather than kept in fields. This is also the only place
     * that starts the list, so the first page depends on the extras or the summary arriving.
     */
    @Override
    public void showMz(String mz, String today) {
        ((TextView)findViewById(R.id.ms)).setText(mz);
        ((TextView)findViewById(R.id.today)).setText(today);
        // 更新列表
        refresh();
    }

    @Override
    public void showList(List<WalletCellVo> itemList, String eMessage) {
        // The animation is stopped before the error check so the footer stops in either case. A
        // failure replaces the screen only when the list is empty, and leaves page unchanged.
        refreshLayout.finishRefreshOrLoad();
        if (showError(eMessage)) {
            if (adapter.isItemsEmpty()) statusLayout.showLoadFailed();
            return;
        }
        page = RecyclerViewUtils.refreshList(recyclerView, adapter, page, itemList, 0, refreshLayout,
                statusLayout, null);
    }

    /**
     * Any non-null message, including an empty one, blocks the withdrawal and is shown in a
     * dialog; only null opens the withdrawal application screen.
     */
    @Override
    public void checkWithdraw(String eMessage) {
        if (eMessage != null) {
            TextDialog.newInstance("提示", eMessage, "知道了")
                    .show(getSupportFragmentManager());
        } else {
            WithdrawApplyActivity.start(mContext);
        }
    }

    private void loadSummary() {
        presenter.loadMzSummary();
    }

    /**
     * 检测实名认证、提现权限
     */
    private void checkCertificationAndWithdraw() {
        // The certification flag is read from the session's user, so this check makes no network
        // call. The dialog's tag "certification" is what onOk matches to start certification.
        if (!SessionManager.getSelf().isCertification) {
            TextDialog.newInstance("提示", "　　您尚未进行实名认证，无法进行提现，请在实名认证通过后再进行提现操作~", "前往认证").showIfAbsent(
                    getSupportFragmentManager(),
                    "certification"
            );
        } else {
            // The user is certified, so the presenter makes the remaining permission check and
            // replies through checkWithdraw.
            presenter.checkWithdraw2();
        }
    }

    @Override
    public void onOk(String tag) {
        // Only the certification dialog's OK has an effect here; other tags are ignored.
        if ("certification".equals(tag)) {
            CertificationActivity.start(this, 0);
        }
    }

    @Override
    protected void onRestart() {
        // Returning from withdraw, convert or certification can change the amount, so the summary
        // is reloaded, and its showMz reloads the list.
        super.onRestart();
        // 更新金额
        loadSummary();
    }

    /**
     * 下一页
     */
    private void loadPage() {
        // Only the page goes to the presenter, 1-based: page 0 requests 1.
        presenter.loadList((page + 1));
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Setting page to 0 makes the next request page 1.
        page = 0;
        loadPage();
    }
}
