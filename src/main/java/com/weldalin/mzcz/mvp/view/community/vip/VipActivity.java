/*
 * VIP purchase screen: a four-column grid shows an info header, title rows and privilege items,
 * with a buy button and a title bar that fades in as the list scrolls. onCreate calls refresh, and
 * the presenter's info lands in showVipInfo as the item at position 0. When changeCardPosition is
 * called with a card, it records the VIP type, relabels the buy button and replaces every item
 * after the header with that card's privileges. Buying loads the purchase options, shows
 * VipBuyDialog, and on buyVip starts PayTransferActivity; a successful payment result triggers
 * refresh.
 */
package com.weldalin.mzcz.mvp.view.community.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.VipBuyDto;
import com.weldalin.mzcz.data.bean.vo.VipInfoCardVo;
import com.weldalin.mzcz.data.bean.vo.VipInfoVo;
import com.weldalin.mzcz.data.bean.vo.VipItemVo;
import com.weldalin.mzcz.data.bean.vo.VipTitleVo;
import com.weldalin.mzcz.data.binder.VipInfoBinder;
import com.weldalin.mzcz.data.binder.VipItemBinder;
import com.weldalin.mzcz.data.binder.VipTitleBinder;
import com.weldalin.mzcz.data.type.PayType;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.mvp.view.community.pay.PayTransferActivity;
import com.weldalin.mzcz.ui.vip.VipInfoContract;
import com.weldalin.mzcz.ui.vip.VipInfoPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP购买页
 *
 */
public class VipActivity extends BaseActivity<VipInfoContract.VipInfoView, VipInfoContract.VipInfoPresenter, Object> implements VipInfoContract.VipInfoView, VipBuyListener, View.OnClickListener {
    /**
     * Matches the PayTransferActivity result in onActivityResult to the request made by buyVip.
     */
    private static final int PAY_REQUEST_CODE = 10;
    
    public static void start(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }
    
    private ViewGroup titleBarLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private TextView buyButton;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<DisplayItem> adapter;
    
    // 当前选中的Vip类型
    private Integer currentVipType;

    @Override
    protected void initViews() {
        titleBarLayout = ViewUtils2.addTopPadding(findViewById(R.id.titleBar));
        buyButton = findViewById(R.id.buy);
        buyButton.setBackground(new DrawableCreator.DrawableBuilder()
                .radius((float) DisplayUtils.dpToPx(22.0F))
                .solidColor(Color.parseColor("#557387"))
                .build());
        buyButton.setOnClickListener(this);

        backButton = titleBarLayout.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = titleBarLayout.findViewById(R.id.title);
        moreButton = titleBarLayout.findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(VipInfoVo.class, new VipInfoBinder(this));
        adapter.register(VipTitleVo.class, new VipTitleBinder());
        adapter.register(VipItemVo.class, new VipItemBinder());
        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView reports only deltas, so scrollY sums every dy to get the total offset;
            // the other fields keep the last computed style between calls.
            int scrollY = 0;
            boolean useWhiteIcons;
            int backgroundColor;
            int titleColor;
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // At the top, the bar is transparent and its icons are white; within the bar's
                // height, alpha grows linearly; past it, the bar is opaque white with dark icons.
                // E.g. with a bar height of 200 and scrollY 50, alpha = 50/200*255 = 63.75, which
                // becomes 63. In the middle band useWhiteIcons keeps its previous value.
                if (scrollY == 0) {
                    useWhiteIcons = true;
                    backgroundColor = Color.argb(0, 0, 0, 0);
                    titleColor = Color.argb(0, 255, 255, 255);
                } else if (scrollY < titleBarLayout.getHeight()) {
                    int alpha = (int) ((scrollY) / (double) titleBarLayout.getHeight() * 255);
                    backgroundColor = Color.argb(alpha, 255, 255, 255);
                    titleColor = Color.argb(alpha, 0, 0, 0);
                } else {
                    useWhiteIcons = false;
                    backgroundColor = Color.argb(255, 255, 255, 255);
                    titleColor = Color.argb(255, 0, 0, 0);
                }
    
                // 样式改变时，才执行会创建对象的动作
                if (titleBarLayout.getTag() == null || (Integer) titleBarLayout.getTag() != backgroundColor) {
                    titleBarLayout.setTag(backgroundColor);
                    titleView.setTextColor(titleColor);
                    titleBarLayout.setBackgroundColor(backgroundColor);
                    backButton.setImageResource(useWhiteIcons ? R.drawable.selector_back_white : R.drawable.selector_back);
                    moreButton.setImageResource(useWhiteIcons ? R.drawable.selector_more_white : R.drawable.selector_more);
                }
            }
        });
        // 权益项目占四分之一宽，其余项目占整行宽
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemAt(position) instanceof VipItemVo ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected VipInfoContract.VipInfoPresenter initPresenter() {
        return new VipInfoPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already in place when the base class's onCreate
        // runs.
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip, -1);
        // Starts the info load; the result arrives in showVipInfo.
        refresh();
    }

    @Override
    public void showVipInfo(VipInfoVo vipInfoVo, String errorMessage) {
        if (showError(errorMessage)) return;
        
        // The buy button becomes visible only after the first successful info load.
        ViewUtils2.setVisible(buyButton);
        // 显示适配器头
        if (adapter.getItems().size() > 0) {
            // Position 0 is always the info header; on a reload it is replaced in place so the
            // privilege items after it stay, while the first load adds it as the only item.
            adapter.getItems().set(0, vipInfoVo);
            adapter.notifyInsertedSafely(0);
        } else {
            adapter.addItem(vipInfoVo);
            adapter.notifyDataSetChangedSafely();
        }
    }
    
    @Override
    public void refresh() {
        presenter.loadVipInfo();
    }

    private void purchaseVip() {
        // Fetches the purchase options; the list or an error comes back in showVipBuy.
        presenter.loadVipBuyList();
    }
    
    @Override
    public void showVipBuy(List<VipBuyDto> list, String errorMessage) {
        if (showError(errorMessage)) return;
        
        // The dialog gets the options, the currently selected VIP type for its initial choice and
        // this activity as the listener that receives buyVip.
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(new VipBuyDialog(this, list, currentVipType, this))
                .show();
    }
    
    @Override
    public void buyVip(@PayType int payType, int payWay) {
        PayTransferActivity.start(this, PAY_REQUEST_CODE, payType, String.valueOf(payWay), 1);
    }
    
    @Override
    public void changeCardPosition(VipInfoCardVo vo) {
        currentVipType = vo.vipType;
        // 更新按钮文本
        buyButton.setText(vo.valid ? "立即续费":"立即购买");
        
        // 先清除之前权益项，再填加新权益集合
        List<DisplayItem> items = adapter.getItems();
        int size = items.size();
        // With only the header present, nothing is removed. E.g. with 9 items (the header plus 8
        // privileges), the list is cleared, the header is re-added and removal of 8 items from
        // position 1 is notified; the new privileges are then appended from position 1.
        if (size > 1) {
            DisplayItem info = items.get(0);
            items.clear();
            
            // 重新添加Vip信息
            items.add(info);
            // 通知移除
            adapter.notifyRangeRemovedSafely(1, size - 1);
        }
        
        // 添加新权益，并通知新增
        items.addAll(vo.vipPrivileges);
        adapter.notifyAppendedSafely(1, vo.vipPrivileges.size());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; even then an "ERROR" extra may be present, and
        // handlePayResult shows it and skips the refresh.
        if (requestCode == PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            handlePayResult(data.getStringExtra("ERROR"));
        }
    }
    
    private void handlePayResult(String error) {
        if (showError(error)) return;
        // 支付成功后刷新数据
        refresh();
    }
    
    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the same view are dropped.
        if (ViewUtils2.isFastClick(v)) return;
    
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.buy:
                if (currentVipType != null) {
                    purchaseVip();
                }
                break;
            case R.id.more: {
                // The popup, anchored to the more button, offers the order list and a manual
                // refresh.
                new VipMorePopup(this, new VipMorePopup.VipMoreListener() {
                    @Override
                    public void onOrderClick() {
                        VipOrderActivity.start(VipActivity.this);
                    }
    
                    @Override
                    public void onRefreshClick() {
                        VipActivity.this.refresh();
                    }
                })
                        .showPopupWindow(v);
                break;
            }
        }
    }
}
