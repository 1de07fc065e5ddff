/*
 * Supplies the tab titles and the selection indicator for a MagicIndicator navigator over circle
 * categories, and keeps it tied to a ViewPager. Each title shows its category's name, and tapping
 * a title moves the pager to the same index.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.circle.CircleClassifyDto;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.indicator.ScaleTransitionTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

public class ClassifyNavigatorAdapter extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    /**
     * The list is held by reference, not copied; getCount and getTitleView read it on every call.
     */
    private List<FragmentItem<CircleClassifyDto>> classifyList;

    public ClassifyNavigatorAdapter(ViewPager viewPager, List<FragmentItem<CircleClassifyDto>> classifyList) {
        this.viewPager = viewPager;
        this.classifyList = classifyList;
    }

    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // One indicator serves all tabs: it draws a filled shape around the selected title, with
        // the padding given here.
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(ResourceUtils.getColor(R.color.color_FFD800));
        indicator.setHorizontalPadding(DisplayUtils.dp15);
        indicator.setVerticalPadding(DisplayUtils.dp7);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int position) {
        ScaleTransitionTitleView titleView = new ScaleTransitionTitleView(context);
        titleView.setText(classifyList.get(position).data.name);
        titleView.setSelectedColor(ResourceUtils.getColor(R.color.white));
        titleView.setNormalColor(ResourceUtils.getColor(R.color.color_5a6671));
        titleView.setTextSize(14);
        // Tapping a title selects the pager page at the same index, so the list order must match
        // the pager's pages.
        titleView.setOnClickListener(v -> viewPager.setCurrentItem(position));
        return titleView;
    }
}
