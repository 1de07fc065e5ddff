/*
 * Shows the reward goods passed in its arguments as a two-column grid that slides up from the
 * bottom, and lets the user pick one item and a payment method. The list goes from newInstance
 * into the arguments, onCreate reads it back, and onViewReady hands it to the adapter, so these
 * run in that order. The binder keeps the selected position, which onClick reads on confirm before
 * starting PayTransferActivity for a result. onActivityResult passes the returned error to
 * onPayResult, which either shows the error or reports success and closes the dialog.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.RewardGoods;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.data.binder.RewardGoodsBinder;
import com.weldalin.mzcz.presenter.settings.PlaceholderContract;
import com.weldalin.mzcz.presenter.settings.PlaceholderPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.pay.PayTransferActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.ColorGridDecoration;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 充值奖励
 */
public class RechargeDialog extends BaseDialog<PlaceholderContract.PlaceholderView, PlaceholderContract.BasePlaceholderPresenter, Object>
        implements PlaceholderContract.PlaceholderView, View.OnClickListener, OnItemClickListener<RewardGoods> {
    
    /**
     * The list goes into the fragment arguments under "mRewardGoods", the key onCreate reads.
     * Arguments are kept when the fragment is re-created, so the list survives that too.
     */
    public static RechargeDialog newInstance(ArrayList<RewardGoods> rewardGoods) {
        Bundle args = new Bundle();
        RechargeDialog dialog = new RechargeDialog();
        args.putParcelableArrayList("mRewardGoods", rewardGoods);
        dialog.setArguments(args);
        return dialog;
    }
    
    /**
     * Passed to PayTransferActivity.start and matched in onActivityResult so that only the payment
     * result is handled.
     */
    private static final int REQUEST_PAY = 10;
    private RecyclerView goodsRecycler;
    private RadioGroup paymentGroup;
    private MultiTypeListAdapter<RewardGoods> goodsAdapter;
    private ArrayList<RewardGoods> rewardGoods;
    /**
     * Holds the selection state that onClick reads when the user confirms.
     */
    private RewardGoodsBinder rewardBinder;
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    @Override
    public PlaceholderContract.BasePlaceholderPresenter initPresenter() {
        return new PlaceholderPresenterImpl();
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_reward;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // rewardGoods stays null when there are no arguments, and onViewReady passes it to the
            // adapter as it is.
            rewardGoods = bundle.getParcelableArrayList("mRewardGoods");
        }
    }
    
    @Override
    public void onViewReady(Context context, View parent) {
        TitleBar titleBar = parent.findViewById(R.id.titleBar);
        titleBar.attach(this);
        parent.findViewById(R.id.confirm).setOnClickListener(this);
        paymentGroup = parent.findViewById(R.id.group);
        goodsRecycler = parent.findViewById(R.id.rv);
        goodsAdapter = new MultiTypeListAdapter<>(rewardGoods);
        // This dialog is passed to the binder as its item click listener, but the pick itself is
        // read from the binder's selected position, not from onItemClick.
        rewardBinder = new RewardGoodsBinder(getContext(), this);
        goodsAdapter.register(RewardGoods.class, rewardBinder);
        
        // Two columns, with a white gap of DisplayUtils.dp20 between cells from the decoration
        // below.
        goodsRecycler.setLayoutManager(new FixGridLayoutManager(getContext(), 2));
        goodsRecycler.addItemDecoration(new ColorGridDecoration(DisplayUtils.dp20, Color.WHITE));
        goodsRecycler.setAdapter(goodsAdapter);
    }
    
    /**
     * A null error means the payment succeeded: a success snackbar is shown and the dialog is
     * dismissed. Any other value is toasted and the dialog stays open, so the user can try again.
     */
    private void onPayResult(String error) {
        if (error != null) {
            ToastUtils.show(getContext(), error);
        } else {
            SnackbarUtils.showSuccess(getActivity(), "信仰充值成功");
            dismiss();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and a payment that did not return RESULT_OK, leave the
        // dialog unchanged.
        if (requestCode == REQUEST_PAY && resultCode == Activity.RESULT_OK) {
            // If the "ERROR" extra is absent, getStringExtra returns null and onPayResult treats
            // the result as a success.
            onPayResult(data.getStringExtra("ERROR"));
        }
    }
    
    @Override
    public void onClick(View v) {
        // Repeated taps that come too quickly are dropped, so a double tap does not start two
        // payments.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm:
                // The position held by the binder indexes straight into the adapter's item list.
                int playload = rewardBinder.getSelectedPosition();
                RewardGoods goods = (RewardGoods) goodsAdapter.getItems().get(playload);
                if (goods == null) {
                    ToastUtils.show(getContext(), "请选择充值金额");
                    return;
                }
                int payType;
                // Maps the checked radio button to a payment code: alipay 1, wxpay 2, qqpay 3.
                // With no button checked, getCheckedRadioButtonId returns -1, which falls to
                // default and stops with a toast.
                switch (paymentGroup.getCheckedRadioButtonId()) {
                    case R.id.alipay:
                        payType = 1;
                        break;
                    case R.id.wxpay:
                        payType = 2;
                        break;
                    case R.id.qqpay:
                        payType = 3;
                        break;
                    default:
                        ToastUtils.show(getContext(), "支付方式有误");
                        return;
                }
                
                // The dialog itself is the caller, so the result comes back to its
                // onActivityResult with REQUEST_PAY. It sends the payment code, the chosen goods
                // id and a fixed final argument of 1.
                PayTransferActivity.start(this, REQUEST_PAY, payType, goods.id, 1);
                break;
        }
    }
    
    @Override
    public void onItemClick(ItemViewBinder item, RewardGoods playload) {
    
    }
}
