/*
 * Supplies a CommonNavigator with one styled title view for each FragmentItem and a single line
 * indicator. Title i shows tabTitles.get(i).title, and tapping it calls setCurrentItem(i) on the
 * ViewPager. The order of tabTitles must therefore match the pager's page order.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CircleTabAdapter extends CommonNavigatorAdapter {
    private ViewPager viewPager;
    /**
     * Held by reference and read on every getCount and getTitleView call.
     */
    private ArrayList<FragmentItem<Integer>> tabTitles;

    public CircleTabAdapter(ViewPager viewPager, ArrayList<FragmentItem<Integer>> tabTitles) {
        this.viewPager = viewPager;
        this.tabTitles = tabTitles;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Colours are set as normal and selected values; the view shifts between them as the pager
        // moves.
        ColorTransitionPagerTitleView commonPagerTitleView = new ColorTransitionPagerTitleView(context);
        commonPagerTitleView.setText(tabTitles.get(index).title);
        commonPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.black_2A));
        commonPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.color_cdd7e0));
        commonPagerTitleView.setTextSize(15);
        commonPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // index is final so the lambda captures this tab's own page.
        commonPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setRoundRadius(DisplayUtils.dp2);
        // Height 3dp and width 14dp are converted to pixels with the library's own helper.
        indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3));
        indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 14));
        // The start and end of the line use different interpolators, so the two edges move at
        // different rates while the pager scrolls.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(ResourceUtils.getColor(R.color.blue));
        return indicator;
    }
}
