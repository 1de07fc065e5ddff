/*
 * Supplies a MagicIndicator navigator with one tab title for each entry in a list of FragmentItem
 * values, plus a single line indicator, and links tab taps to a ViewPager2. The navigator uses
 * getCount for the number of tabs, then asks getTitleView for each index and getIndicator for the
 * line. Each title gets an equal share of the screen width read at construction, and its text
 * colour shifts between grey and dark as it becomes selected.
 */
package com.weldalin.mzcz.mvp.view.community.pay.binder;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PayIndicatorAdapter extends CommonNavigatorAdapter {

    private ViewPager2 viewPager;
    private ArrayList<FragmentItem<Integer>> titles;
    /**
     * Screen width in pixels, read once in the constructor; titles are sized from this value, not
     * from the navigator's current width.
     */
    private final int totalWidth;

    public PayIndicatorAdapter(ViewPager2 viewPager, ArrayList<FragmentItem<Integer>> titles) {
        this.viewPager = viewPager;
        this.titles = titles;
        this.totalWidth = DisplayUtils.screenWidth;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView bPagerTitleView = new ColorTransitionPagerTitleView(context);
        int count = titles.size();
        // Splits the width evenly with integer division: with three titles on a 1080-pixel screen
        // each title is 360 pixels wide, and any remainder pixels are dropped.
        bPagerTitleView.setWidth(totalWidth / count);
        bPagerTitleView.setText(titles.get(index).title);
        bPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.black_2A));
        bPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.grey_B0));
        bPagerTitleView.setTextSize(15);
        // The lambda captures this title's index, so a tap moves the pager straight to the
        // matching page.
        bPagerTitleView.setOnClickListener(view -> {
            viewPager.setCurrentItem(index);
        });
        return bPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The line keeps a fixed 14 dp width and 3 dp height, and its start and end edges follow
        // different interpolators while sliding between tabs, so it stretches and shrinks in
        // transit.
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // 线框居中
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // 线框高度
        linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3));
        // 线框宽度
        linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 14));
        // 起始点坐标
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        // 结束点坐标
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // Only one colour is passed, so the indicator is the same blue under every tab.
        linePagerIndicator.setColors(ResourceUtils.getColor(R.color.blue));
        return linePagerIndicator;
    }
}
