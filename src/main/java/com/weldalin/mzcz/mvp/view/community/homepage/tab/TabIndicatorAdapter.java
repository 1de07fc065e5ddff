/*
 * Supplies a CommonNavigator with one bold title per FragmentItem and a rounded line indicator,
 * and switches the ViewPager when a title is tapped. With lockAfterFirst set, every tab after the
 * first is greyed and disabled.
 */
package com.weldalin.mzcz.mvp.view.community.homepage.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.indicator.ScaleTransitionTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class TabIndicatorAdapter extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    private ArrayList<FragmentItem<Integer>> titles;
    private final int padding;
    private final boolean lockAfterFirst;

    public TabIndicatorAdapter(ViewPager viewPager, ArrayList<FragmentItem<Integer>> titles, boolean lockAfterFirst) {
        this.viewPager = viewPager;
        this.titles = titles;
        this.lockAfterFirst = lockAfterFirst;
        padding = DisplayUtils.dpToPx(20);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ScaleTransitionTitleView title = new ScaleTransitionTitleView(context);
        String titleText = titles.get(index).title;
        SpannableStringBuilder builder = new SpannableStringBuilder(titleText);
        // From the third character on, the text is drawn at 12dp while the first two keep the 18sp
        // set below; e.g. title abcd shows ab large and cd small. setSpan throws if a title is
        // shorter than two characters, as the start would pass the end.
        builder.setSpan(new AbsoluteSizeSpan(12, true), 2, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(builder);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Selected and normal colors are the same, so color alone does not set the current tab
        // apart, except for the grey given to locked tabs.
        title.setSelectedColor(ResourceUtils.getColor(R.color.black_2A));
        title.setNormalColor(ResourceUtils.getColor(R.color.black_2A));
        title.setTextSize(18);
        title.setPadding(padding, 0, padding, 0);
        // The first tab always stays enabled; e.g. with lockAfterFirst and three titles, indexes 1
        // and 2 are grey and disabled.
        if (index > 0 && lockAfterFirst) {
            title.setNormalColor(ResourceUtils.getColor(R.color.color_d3dbe3));
            title.setEnabled(false);
        }
        title.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setRoundRadius(DisplayUtils.dp3);
        // The line is 16dp wide with a dp3 corner radius in blue; its two ends move with
        // accelerate and decelerate curves, so it stretches and then catches up as pages change.
        indicator.setLineWidth(DisplayUtils.dpToPx(16));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(ResourceUtils.getColor(R.color.blue));
        return indicator;
    }
}
