/*
 * Shows a balance and its today figure above a two-page pager of income and expense records, with
 * a tab indicator that stays in step with the pager. The header comes from the launching intent
 * when both extras have text, and otherwise from the presenter through showMb. Each page's
 * fragment asks for data through loadList, and this activity forwards the request to the
 * presenter. The presenter's showList answer is routed by type to the fragment held on the
 * matching tab item, so the order in tabItems and the indexes used in showList must agree.
 */
package com.weldalin.mzcz.mvp.view.zone.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.wallet.presenter.MbWalletPresenter;
import com.weldalin.mzcz.wallet.presenter.WalletListContract;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStateAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.BoldPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Desc: M币钱包
 */
public class WalletMbActivity extends BaseActivity<
        WalletListContract.WalletListView,
        WalletListContract.WalletListPresenter,
        Object> implements
        WalletListContract.WalletListView,
        WalletListFragment.PageLoader {
    // 页面传参
    private static final String EXTRA_MS = "param_ms";
    /**
     * Extra key for the today figure; this value and the EXTRA_MS value must both have text for
     * the intent values to be used.
     */
    private static final String EXTRA_TODAY = "param_today";
    // 明细类型
    private static final int TYPE_EXPENSE = 1;      // 支出
    /**
     * Type codes given to each page's fragment and carried back through loadList and showList.
     */
    private static final int TYPE_INCOME = 2;       // 收入

    /**
     * Tab order defines page order: income at index 0, expense at index 1.
     */
    private List<FragmentItem<Integer>> tabItems;
    private ViewPager2 viewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletMbActivity.class));
    }

    public static void start(Context context, String ms, String today) {
        context.startActivity(new Intent(context, WalletMbActivity.class)
                .putExtra(EXTRA_MS, ms)
                .putExtra(EXTRA_TODAY, today)
        );
    }

    @Override
    protected void initViews() {
        // Each item pairs a type code with its tab title, and the adapter builds that page's
        // fragment from the type.
        tabItems = new ArrayList<>();
        tabItems.add(new FragmentItem<>(TYPE_INCOME, "收入明细"));
        tabItems.add(new FragmentItem<>(TYPE_EXPENSE, "支出明细"));

        BaseFragmentStateAdapter<Integer> adapter = new BaseFragmentStateAdapter<Integer>(this, tabItems) {
            @NonNull
            @Override
            public Fragment newFragment(Integer type) {
                return WalletListFragment.newInstance(type);
            }
        };

        viewPager = findViewById(R.id.vp);
        MagicIndicator indicator = findViewById(R.id.indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.notifyDataSetChanged();
        // The navigator takes its tab count and titles from tabItems, so adding an item adds both
        // a tab and a page.
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                FragmentItem item = tabItems.get(index);
                BoldPagerTitleView titleView = new BoldPagerTitleView(context);
                titleView.setText(item.title);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.grey_B0));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.black_2A));
                // Tapping a title moves the pager to that page; the indicator then follows through
                // the page callback registered below.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                titleView.setTextSize(15);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(14f));
                indicator.setColors(Color.parseColor("#FEB71F"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // Scroll, selection and state changes are forwarded, so the indicator line and title
        // colors follow swipes as well as taps.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishWhenUnLogin()) return;

        setContentView(R.layout.activity_wallet_mb, -1);
        String ms = getIntent().getStringExtra(EXTRA_MS);
        String today = getIntent().getStringExtra(EXTRA_TODAY);
        // Values passed from WalletActivity are shown directly; a launch through start(Context)
        // without extras, or with either value empty, falls back to the presenter.
        if (StringUtils3.hasText(ms) && StringUtils3.hasText(today)) {
            showMb(ms, today);
        } else {
            presenter.loadMbInfo();
        }
    }

    @Override
    protected WalletListContract.WalletListPresenter initPresenter() {
        return new MbWalletPresenter();
    }

    @Override
    protected String getPageTitle() {
        return "M币明细";
    }

    @Override
    public void showMb(String ms, String today) {
        ((TextView) findViewById(R.id.mb)).setText(ms);
        ((TextView)findViewById(R.id.today)).setText(today);
    }

    @Override
    public void showList(int type, List<WalletCellVo> list, String errorMsg) {
        // Any type other than income is routed to the second page.
        if (type == TYPE_INCOME) {// 收入明细在第1页
            ((WalletListFragment)tabItems.get(0).fragment).showList(list, errorMsg);
        } else {// 支出明细在第2页
            ((WalletListFragment)tabItems.get(1).fragment).showList(list, errorMsg);
        }
    }

    /**
     * The page fragments call this through PageLoader; the type selects the list, and the page
     * number goes to the presenter unchanged.
     */
    @Override
    public void loadList(int type, int page) {
        presenter.loadList(type, page);
    }
}
