/*
 * Shows a grid of conversion options from the presenter and shows the count and price of the
 * chosen option. Tapping the confirm text asks the presenter to convert M币 into permanent 墨石. The
 * grid and adapter are rebuilt each time the fragment becomes visible. getRechargeMbDiscounts then
 * fills the grid through getRechargeList, which preselects the first entry's figures.
 * convertResult and every visibility change refresh both balances from the session's current user.
 * The adapter and itemBinder fields are shared by the list callback and the click handler, so both
 * depend on the fragment having been visible once.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.presenter.recharge.RechargeContract;
import com.weldalin.mzcz.presenter.recharge.RechargePresenterImpl;
import com.weldalin.mzcz.data.bean.vo.recharge.RechargeMbVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.pay.binder.RechargeMbSelectBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.WebRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * M币兑换墨石
 */
public class MbConvertFragment
        extends BaseBannerFragment<RechargeContract.RechargeView, RechargeContract.RechargePresenter, Object>
        implements View.OnClickListener, SimpleItemClickListener, RechargeContract.RechargeView
{

    private TextView balanceText;
    private TextView msBalanceText;
    private TextView getNumText;
    private TextView rechargeMoneyText;

    /**
     * Created in initRecyclerView, not initView, so it stays null until the fragment first becomes
     * visible. getRechargeList and onClick both dereference it.
     */
    private MultiTypeListAdapter<RechargeMbVo> mbAdapter;
    /**
     * Tracks the current selection; onClick reads getSelectedPosition from it to pick the option
     * to convert.
     */
    private RechargeMbSelectBinder itemBinder;



    /**
     * Reads both counts from SessionManager.getSelf() on each call, so it shows whatever the
     * session holds at that moment. Locale.CHINA fixes the digit formatting regardless of the
     * device locale.
     */
    private void refreshBalance(){
        balanceText.setText(String.format(Locale.CHINA, "%d", SessionManager.getSelf().mbCount));
        msBalanceText.setText(StringUtils2.formatChineseInt("永久墨石余额: %d", SessionManager.getSelf().msPermanentCount));
    }


    @Override
    public RechargePresenterImpl initPresenter() {
        return new RechargePresenterImpl();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_m_convert;
    }


    public static MbConvertFragment newInstance() {
        return new MbConvertFragment();
    }

    private SpannableStringBuilder createNoticeText() {
        String text = "1、M币兑换的墨石均为永久墨石"
                + "\n" + "2、兑换可能会有延迟，请耐心等待"
                + "\n" + "3、兑换常见问题，请查看 " + "帮助中心";
        // The link covers exactly the four characters of 帮助中心. indexOf gives the start, and adding
        // 4 gives the exclusive end, so the span is [start, start+4). If the link text changes,
        // the 4 must change with it.
        int helpCenterStartIndex = text.indexOf("帮助中心");
        int helpCenterEndIndex = helpCenterStartIndex + 4;

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // 帮助中心
        spannable.setSpan(new ColorClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebRouter.openHelp(getContext());
            }
        }, helpCenterStartIndex, helpCenterEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        balanceText = view.findViewById(R.id.textBalance);
        msBalanceText = view.findViewById(R.id.textMsBalance);
        getNumText = view.findViewById(R.id.textGetNum);
        rechargeMoneyText = view.findViewById(R.id.textRechargeMoney);
        TextView textDesc = view.findViewById(R.id.textRechargeDesc);
        // 敬告用户
        CharSequence text = createNoticeText();
        textDesc.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // help link would not respond.
        textDesc.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.textClickRecharge).setOnClickListener(this);
    }

    @Override
    public void convertResult(String msg, String errorMsg) {
        // When showError returns true, the result counts as a failure and neither the toast nor
        // the balance refresh happens.
        if (showError(errorMsg)) return;
        showToast("兑换成功");
        refreshBalance();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // requireView() throws if the fragment has no view. A fresh empty adapter is made on
            // every visible transition, so the discounts request fills a new list rather than
            // adding to the old entries.
            initRecyclerView(requireView());
            presenter.getRechargeMbDiscounts();
        }
        // Runs on both visible and hidden transitions.
        refreshBalance();
    }

    @Override
    public void getRechargeList(List<RechargeMbVo> list, String errorMsg) {
        if (showError(errorMsg)) return;
        // Adds to whatever the adapter holds; since the adapter is recreated on each visibility,
        // this normally starts from an empty list.
        mbAdapter.addAllItems(list);
        mbAdapter.notifyDataSetChangedSafely();
        // Calls onItemClick directly with a null view and position 0 to show the first option's
        // count and price. The empty check keeps getItemAt(0) away from an empty list.
        if (!CollectionUtils.isCollectionEmpty(mbAdapter.getItems())) onItemClick(null, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.textClickRecharge:// 被点击兑换
                // Ignores the tap while no options have loaded.
                if (CollectionUtils.isCollectionEmpty(mbAdapter.getItems())) return;
                // The binder's selected position, not the last position passed to onItemClick,
                // decides which option is converted.
                int position = itemBinder.getSelectedPosition();
                RechargeMbVo payBean = mbAdapter.getItemAt(position);
                presenter.convertMbToMs(payBean);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only position is used, so the null view passed from getRechargeList is accepted. Both
        // figures come straight from select.num and select.money.
        RechargeMbVo select = mbAdapter.getItemAt(position);
        getNumText.setText(StringUtils2.formatChineseInt("%d", select.num));
        rechargeMoneyText.setText(StringUtils2.formatChineseInt("%d", select.money));
    }

    @Override
    public void updateWalletInfo() {

    }



    // *************
    // Private Code
    // *************

    private void initRecyclerView(View view){
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        mbAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The assignment inside register keeps itemBinder pointing at the exact binder this
        // adapter uses, so onClick reads the selection shown in this grid of 3 columns.
        mbAdapter.register(RechargeMbVo.class, itemBinder = new RechargeMbSelectBinder(this, R.layout.binder_mb_convert_ms));
        recyclerView.setAdapter(mbAdapter);
    }
}
