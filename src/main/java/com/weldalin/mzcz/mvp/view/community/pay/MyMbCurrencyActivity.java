/*
 * Shows a two-page pager, M币充值 (recharge) at position 0 and 兑换墨石 (convert) at position 1, with a
 * tab indicator, and opens the transaction details page from the title bar's right text. initViews
 * first decides the starting page from a data URI or an intent extra and stores it in
 * curPagePosition. initPager then builds the pager, the indicator and their link, and jumps to
 * that page. Pressing back calls finishWithOk before the default back handling.
 */
package com.weldalin.mzcz.mvp.view.community.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStateAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.pay.binder.PayIndicatorAdapter;
import com.weldalin.mzcz.mvp.view.zone.wallet.WalletMbActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MyMbCurrencyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starting page index. 0 is recharge and 1 is convert, matching the list built in initPager.
     */
    public int curPagePosition;

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_my_m_currency);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        TextView titleRight = (TextView) titleBar.setRightText("交易明细");
        titleRight.setOnClickListener(this);

        // A data URI takes priority over the extra. Only tab=ms selects position 1; any other or
        // missing tab value leaves the field at 0. The extra is read only when there is no URI.
        if (getIntent().getData() != null) {
            String tabName = getIntent().getData().getQueryParameter("tab");
            if ("ms".equals(tabName)) {
                curPagePosition = 1;
            }
        } else {
            curPagePosition = getIntent().getIntExtra("curPagePosition", 0);
        }
        initPager();
    }

    private void initPager() {
        ViewPager2 viewPager2 = findViewById(R.id.viewPager2);
        // Each item's first value comes back to newFragment as the index, so the order here must
        // match the check in newFragment.
        ArrayList<FragmentItem<Integer>> data = new ArrayList<>();
        data.add(new FragmentItem<>(0, "M币充值"));
        data.add(new FragmentItem<>(1, "兑换墨石"));

        BaseFragmentStateAdapter<Integer> adapter = new BaseFragmentStateAdapter<Integer>(mActivity, data) {
            @NonNull
            @Override
            public Fragment newFragment(Integer index) {
                // Any index other than 1 yields the recharge fragment.
                if (index == 1) {
                    return MbConvertFragment.newInstance();//兑换
                } else {
                    return MbRechargeFragment.newInstance();//充值
                }
            }
        };

        MagicIndicator magicIndicator = findViewById(R.id.magicIndicator);
        PayIndicatorAdapter payIndicatorAdapter = new PayIndicatorAdapter(viewPager2, data);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(payIndicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        // Each ViewPager2 scroll callback is forwarded to the indicator so the tab highlight
        // follows swipes.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        viewPager2.setAdapter(adapter);
        // This runs after setAdapter because ViewPager2 has no pages to move to before an adapter
        // is set.
        viewPager2.setCurrentItem(curPagePosition);
    }

    @Override
    public void onBackPressed() {
        // Runs before super so a result is already in place when the default handling closes the
        // page.
        finishWithOk();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects are dropped, so the details page isn't opened twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // R.id.titleRight is the id of the view returned by setRightText, which is the only view
        // given this listener.
        if (v.getId() == R.id.titleRight) {//交易明细
            WalletMbActivity.start(this);
        }
    }

    /**
     * The extra key is the one initViews reads when there is no data URI. The result is returned
     * under requestCode.
     */
    public static void start(Activity activity, int curPagePosition,int requestCode) {
        activity.startActivityForResult(new Intent(activity, MyMbCurrencyActivity.class)
                .putExtra("curPagePosition", curPagePosition), requestCode);
    }
}
