/*
 * Supplies MagicIndicator's CommonNavigator with one text tab per FragmentItem and a filled wrap
 * indicator behind the selected tab. Tab titles come from the shared list, and tapping a tab moves
 * the given ViewPager to that index. The list order must therefore match the pager's page order.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.content.Context;
import android.view.Gravity;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 功能：找群 tab 适配器
 */
public class GroupFindTabAdapter extends CommonNavigatorAdapter {

    private final List<FragmentItem<Integer>> tabs;
    private final ViewPager viewPager;

    public GroupFindTabAdapter(List<FragmentItem<Integer>> tabs, ViewPager viewPager) {
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Read on every call, and the list is kept by reference, so the count always reflects the
        // list's current size.
        return tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(tabs.get(index).title);
        // Each tab is fixed at half the pixel size of 250dp, so two tabs together span 250dp
        // whatever the number of tabs.
        simplePagerTitleView.setWidth(DisplayUtils.dpToPx(250.0F) / 2);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.blue));
        simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.grey_B0));
        simplePagerTitleView.setTextSize(14.0F);
        // index is captured per title view, so each tab always selects its own page.
        simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(ResourceUtils.getColor(R.color.color_102DBCFF));
        indicator.setHorizontalPadding(DisplayUtils.horizontalPadding);
        indicator.setVerticalPadding(DisplayUtils.verticalPadding);
        // A radius of 360dp is far beyond the indicator's height, so the corners are as round as
        // the indicator allows.
        indicator.setRoundRadius(DisplayUtils.dpToPx(360.0F));
        return indicator;
    }
}
