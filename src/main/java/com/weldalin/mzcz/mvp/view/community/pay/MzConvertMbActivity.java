/*
 * Lets the user exchange one balance for another by choosing a package from a three-column grid.
 * initViews shows both balances from SessionManager's self record, builds a help tip with a
 * tappable 帮助中心 link, sets up the grid and asks the presenter for packages. getRechargeList fills
 * the grid and shows the first package's numbers. The confirm button sends the binder's selected
 * package to convertMzToMb. convertResult shows success, re-reads the balances and sets converted,
 * which makes back report OK to the caller.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.pay.binder.RechargeMbSelectBinder;
import com.weldalin.mzcz.presenter.recharge.RechargeContract;
import com.weldalin.mzcz.presenter.recharge.RechargePresenterImpl;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.account.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MzConvertMbActivity extends BaseActivity<RechargeContract.RechargeView,RechargeContract.RechargePresenter,Object>
        implements View.OnClickListener, SimpleItemClickListener, RechargeContract.RechargeView {
    /**
     * Becomes true only after a conversion succeeds. It is never reset, and onBackPressed reads
     * it.
     */
    private boolean converted; //兑换成功
    private MultiTypeListAdapter<RechargeMbVo> adapter;
    /**
     * Assigned in initRecycler and kept so onClick can read the selected grid position.
     */
    private RechargeMbSelectBinder binder;

    private TextView balanceText;
    private TextView msBalanceText;
    private TextView getNumText;
    private TextView rechargeMoneyText;

    @Override
    public void updateWalletInfo() {

    }

    @Override
    public RechargePresenterImpl initPresenter() {
        return new RechargePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mz_convert_mb);
    }

    @Override
    protected void initViews() {
        balanceText = findViewById(R.id.textBalance);
        msBalanceText = findViewById(R.id.textMsBalance);
        // refreshBalance writes into both balance views, so it has to run after those two lookups.
        refreshBalance();

        getNumText = findViewById(R.id.textGetNum);
        rechargeMoneyText = findViewById(R.id.textRechargeMoney);

        TextView rechargeDescText = findViewById(R.id.textRechargeDesc);
        rechargeDescText.setText(buildTipsText());
        rechargeDescText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textClickRecharge = findViewById(R.id.textClickRecharge);
        textClickRecharge.setOnClickListener(this);

        initRecycler();

        // initRecycler must have run first because the result callback writes into adapter.
        presenter.getRechargeMbRecords();
    }

    @Override
    public void getRechargeList(List<RechargeMbVo> mzWalletVos, String error) {
        // When showError reports a failure the method stops, and the grid is left as it was.
        if (showError(error)) return;
        adapter.addAllItems(mzWalletVos);
        adapter.notifyDataSetChangedSafely();
        // With no packages there is no item 0 to read. Otherwise the first package's numbers fill
        // the summary texts; view is passed as null because onItemClick never uses it.
        if (CollectionUtils.isCollectionEmpty(adapter.getItems())) return;
        onItemClick(null, 0);
    }

    @Override
    public void convertResult(String msCount, String error) {
        if (showError(error)) return;
        showSuccess("兑换成功");
        // Both balances are re-read from SessionManager's self record.
        refreshBalance();
        converted = true;
    }

    @Override
    public void onBackPressed() {
        // OK is reported only if at least one conversion succeeded on this page.
        if (converted) {
            finishWithOk();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textClickRecharge) {
            // Does nothing until packages have loaded. After that, the binder's selected position
            // decides which package is converted.
            if (CollectionUtils.isCollectionEmpty(adapter.getItems())) return;
            RechargeMbVo rechargeMbVo = adapter.getItemAt(binder.getSelectedPosition());
            presenter.convertMzToMb(rechargeMbVo);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's items; view is not read, so null is allowed.
        RechargeMbVo rechargeMbVo = adapter.getItemAt(position);
        getNumText.setText(StringUtils2.formatChineseInt("%d",rechargeMbVo.num));
        rechargeMoneyText.setText(StringUtils2.formatChineseInt("%d",rechargeMbVo.money));
    }


    private void initRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder is assigned inline and gets this activity as its item click listener.
        adapter.register(RechargeMbVo.class, binder = new RechargeMbSelectBinder(this, R.layout.binder_mb_convert_mz));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 构建提示文本
     */
    private SpannableStringBuilder buildTipsText() {
        StringBuilder builder = new StringBuilder();
        builder.append("1、兑换可能会有延迟，请耐心等待\n2、兑换常见问题，请查看 ");
        String helperFlag = "帮助中心";
        builder.append(helperFlag);
        String content = builder.toString();

        // The span covers exactly 帮助中心. It is appended last and appears nowhere earlier, so
        // indexOf finds it at the end; length is 4, so the span runs from helperFlagIndex to
        // helperFlagIndex + 4.
        int length = helperFlag.length();
        int helperFlagIndex = content.indexOf(helperFlag);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        ColorClickableSpan clickArgeementSpan = new ColorClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebRouter.openHelp(MzConvertMbActivity.this.mContext);
            }
        };
        spanBuilder.setSpan(clickArgeementSpan, helperFlagIndex, helperFlagIndex + length
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    private void refreshBalance() {
        // mzCount is formatted with Locale.CHINA. mbCount is converted with intValue before
        // formatting, so any fractional part is dropped.
        balanceText.setText(String.format(Locale.CHINA,"%d",SessionManager.getSelf().mzCount));
        msBalanceText.setText(StringUtils2.formatChineseInt("余额: %d",SessionManager.getSelf().mbCount.intValue()));
    }

    /**
     * The caller gets OK under requestCode only after a successful conversion.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MzConvertMbActivity.class), requestCode);
    }
}
