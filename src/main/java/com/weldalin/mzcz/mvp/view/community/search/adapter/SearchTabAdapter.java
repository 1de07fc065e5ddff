/*
 * Supplies a MagicIndicator CommonNavigator with one colour-changing title per search tab and a
 * short blue line under the selected tab, tied to a ViewPager. Titles split the screen width
 * evenly. Tapping a title moves the pager to that page.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.discover.SearchableFragment;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SearchTabAdapter extends CommonNavigatorAdapter {
    private ArrayList<FragmentItem<SearchableFragment>> items;
    private ViewPager viewPager;
    /**
     * Read once from DisplayUtils.screenWidth when the adapter is built, so later changes to that
     * value do not resize the tabs.
     */
    private final int tabWidth;

    public SearchTabAdapter(ViewPager viewPager, ArrayList<FragmentItem<SearchableFragment>> items) {
        this.viewPager = viewPager;
        this.items = items;
        this.tabWidth = DisplayUtils.screenWidth;
    }

    @Override
    public int getCount() {
        // The navigator asks for this many title views, one for each FragmentItem in the list
        // passed to the constructor.
        return items.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        // Each title gets an equal share of the width, and integer division drops the remainder.
        // For example, a 1080 px screen with 3 items gives 360 px per title.
        titleView.setWidth(tabWidth / items.size());
        titleView.setText(items.get(i).title);
        titleView.setSelectedColor(ResourceUtils.getColor(R.color.black_2A));
        titleView.setNormalColor(ResourceUtils.getColor(R.color.grey_B0));
        titleView.setTextSize(15);
        // i is final and captured per view, so each listener selects its own page in the
        // ViewPager.
        titleView.setOnClickListener(v -> viewPager.setCurrentItem(i));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setRoundRadius(DisplayUtils.dp2);
        // The line height (3dp) and width (14dp) are converted to pixels for this context's
        // display density.
        indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
        indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 14));
        // The start and end edges of the line use different interpolators, so the line stretches
        // and then contracts while the pager scrolls.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2f));
        indicator.setColors(ResourceUtils.getColor(R.color.blue));
        return indicator;
    }

}
