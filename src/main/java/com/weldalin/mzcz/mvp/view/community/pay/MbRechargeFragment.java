/*
 * Sells M币 packages. When the view is created it builds the grid, requests the package list from
 * the presenter, and shows the chosen package's amount and price. Tapping the confirm text maps
 * the checked radio button to a numeric pay type. It then launches PayTransferActivity for the
 * selected package's goodsId with request code REQUEST_CODE_PAY. A successful result triggers
 * SessionManager.syncWallet, and updateWalletInfo and each visibility change redraw the balance.
 * The adapter is built once in initView, so it exists before any list callback or click.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RadioGroup;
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
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.community.pay.binder.RechargeMbBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ColorClickableSpan;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.WebRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 充值M币
 */
public class MbRechargeFragment
        extends BaseBannerFragment<RechargeContract.RechargeView, RechargeContract.RechargePresenter, Object>
        implements View.OnClickListener, SimpleItemClickListener, RechargeContract.RechargeView
{
    /**
     * Identifies the payment screen's result in onActivityResult; results with any other request
     * code are ignored there.
     */
    private static final int REQUEST_CODE_PAY = 1;

    private TextView balanceText;
    private TextView getNumText;
    private TextView rechargeMoneyText;

    private MultiTypeListAdapter<RechargeMbVo> mbAdapter;
    private RechargeMbBinder itemBinder;

    /**
     * Read only when paying; its checked id chooses the pay type.
     */
    private RadioGroup payTypeGroup;


    @Override
    public RechargePresenterImpl initPresenter() {
        return new RechargePresenterImpl();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_m_recharhe;
    }


    public static MbRechargeFragment newInstance() {
        return new MbRechargeFragment();
    }


    private SpannableStringBuilder createAgreementText() {
        String text = "1、充值即代表已阅读并同意" + "《示例充值服务协议》"
                + "\n" + "2、充值常见问题，请查看 " + "帮助中心";
        // The agreement title is 10 characters including both 《 and 》, so its span runs [start,
        // start+10). The help span runs [start, start+4) for 帮助中心. Both offsets must change if the
        // text does.
        int userAgreementStartIndex = text.indexOf("《示例充值服务协议》");
        int userAgreementEndIndex = userAgreementStartIndex + 10;
        int helpCenterStartIndex = text.indexOf("帮助中心");
        int helpCenterEndIndex = helpCenterStartIndex + 4;

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // 用户协议
        spannable.setSpan(new ColorClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), "https://www.app.example/agreement/user_top_up/");
            }
        }, userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 帮助中心
        spannable.setSpan(new ColorClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebRouter.openHelp(getContext());
            }
        }, helpCenterStartIndex, helpCenterEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Only the M币 count is shown on this screen, read from the session on each call.
     */
    private void refreshBalance(){
        balanceText.setText(String.format(Locale.CHINA, "%d", SessionManager.getSelf().mbCount));
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        balanceText = view.findViewById(R.id.textBalance);
        getNumText = view.findViewById(R.id.textGetNum);
        rechargeMoneyText = view.findViewById(R.id.textRechargeMoney);
        TextView textDesc = view.findViewById(R.id.textRechargeDesc);
        // 敬告用户
        CharSequence text = createAgreementText();
        textDesc.setText(text);
        // Required for the two ClickableSpans to receive taps.
        textDesc.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.textClickRecharge).setOnClickListener(this);
        payTypeGroup = view.findViewById(R.id.radioGroup);
        // The adapter and binder are created before the page request, so getRechargeList always
        // finds mbAdapter set.
        initRecyclerView(view);

        // Requested once per view creation; visibility changes do not reload the list.
        presenter.getRechargeMbPage();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Redraws the balance on both show and hide.
        refreshBalance();
    }

    @Override
    public void getRechargeList(List<RechargeMbVo> list, String errorMsg) {
        if (showError(errorMsg)) return;
        // Adds to the existing items. The list is requested once per view, so it is filled once
        // per view.
        mbAdapter.addAllItems(list);
        mbAdapter.notifyDataSetChangedSafely();
        // Preselects the first package's figures by calling onItemClick with a null view; this is
        // skipped when the list is empty.
        if (!CollectionUtils.isCollectionEmpty(mbAdapter.getItems())) onItemClick(null, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled payment or any other request code leaves the
        // wallet unsynced.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            SessionManager.syncWallet();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.textClickRecharge:
                // 还没有数据，不加载
                if (CollectionUtils.isCollectionEmpty(mbAdapter.getItems())) return;

                // Stays 1 when neither itemWxPay nor itemQQPay is checked, including when no
                // button is checked. For example, with itemQQPay checked the value becomes 3.
                int payType = 1;
                switch (payTypeGroup.getCheckedRadioButtonId()){
                    case R.id.itemWxPay:
                        payType = 2;
                        break;
                    case R.id.itemQQPay:
                        payType = 3;
                        break;
                }
                int position = itemBinder.getSelectedPosition();
                // The binder's selection picks the package. Its goodsId is passed as a string, and
                // because this fragment starts the activity, the result returns to
                // onActivityResult here.
                RechargeMbVo payBean = mbAdapter.getItemAt(position);

                // 移动支付
                PayTransferActivity.start(this, REQUEST_CODE_PAY, payType, String.valueOf(payBean.goodsId), 2);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        RechargeMbVo select = mbAdapter.getItemAt(position);
        // With discounts true the shown count is discountNum instead of num. The price always
        // comes from money and is prefixed with ¥.
        if (select.discounts) {// 是否有优惠
            getNumText.setText(StringUtils2.formatChineseInt("%d", select.discountNum));
        } else {
            getNumText.setText(StringUtils2.formatChineseInt("%d", select.num));
        }
        rechargeMoneyText.setText(StringUtils2.formatChineseInt("¥%d", select.money));
    }

    @Override
    public void convertResult(String s, String errorMsg) {

    }

    @Override
    public void updateWalletInfo() {
        // Wallet updates only refresh the M币 balance here.
        refreshBalance();
    }

    // *************
    // Private Code
    // *************

    private void initRecyclerView(View view){
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        mbAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // itemBinder is assigned inline so onClick reads the selection from the binder registered
        // with this adapter.
        mbAdapter.register(RechargeMbVo.class, itemBinder = new RechargeMbBinder(this));
        recyclerView.setAdapter(mbAdapter);
    }
}
