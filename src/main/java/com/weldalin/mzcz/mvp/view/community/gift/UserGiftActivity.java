/*
 * Shows the gifts the current user has received in a three-column grid, together with a diamond
 * count. On creation it sets up the list and asks the presenter for the user's gifts. getUserGift
 * then replaces the list contents and writes the count. Tapping the diamond label opens the wallet
 * screen.
 */
package com.weldalin.mzcz.mvp.view.community.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.circle.GiftContract;
import com.weldalin.mzcz.circle.GiftPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletMzActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class UserGiftActivity extends BaseActivity<GiftContract.GiftContractView, GiftContract.GiftContractPresenter, Object> implements View.OnClickListener, GiftContract.GiftContractView {

    private TextView diamondText;
    /**
     * Holds only GiftVo items, with no header, so positions map straight to gifts.
     */
    private MultiTypeListAdapter<GiftVo> giftAdapter;

    @Override
    protected GiftContract.GiftContractPresenter initPresenter() {
        return new GiftPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_user);
    }

    @Override
    protected void initViews() {
        diamondText = findViewById(R.id.textDiamond);
        findViewById(R.id.textClickDiamond).setOnClickListener(this);
        setupRecycler();
        // The answer arrives in getUserGift.
        presenter.loadUserGiftList();
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        giftAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        giftAdapter.register(GiftVo.class, new GiftUserBinder());
        //每排显示3个礼物
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(giftAdapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserGiftActivity.class));
    }


    @Override
    public void getUserGift(List<GiftVo> list, Integer diamondCount, String error) {
        if (showError(error)) return;
        // The list is cleared before adding, so a repeated load replaces it instead of duplicating
        // it.
        giftAdapter.clearItems();
        giftAdapter.addAllItems(list);
        giftAdapter.notifyDataSetChangedSafely();

        // The count is updated only after an answer without an error, together with the list.
        diamondText.setText(String.valueOf(diamondCount));
    }

    @Override
    public void getGift(List<BizMarker> list, String error) {

    }

    @Override
    public void sendGift(String error) {

    }

    @Override
    public void onClick(View v) {
        // Only textClickDiamond is given this listener, so no id check is needed; rapid repeated
        // taps are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        // Opens the wallet with both of its extra arguments set to null.
        WalletMzActivity.start(mActivity, null, null);
    }
}
