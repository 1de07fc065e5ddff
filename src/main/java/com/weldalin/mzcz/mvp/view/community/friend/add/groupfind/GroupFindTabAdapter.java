package com.weldalin.mzcz.mvp.view.community.friend.add.groupfind;

import android.content.Context;
import android.view.Gravity;

import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ResourceUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.h.d.b.a;

/**
 * 功能：找群 tab 适配器
 */
public class GroupFindTabAdapter extends a {

    private final ArrayList<FragmentItem<Integer>> tabs;
    private final ViewPager viewPager;

    public GroupFindTabAdapter(ArrayList<FragmentItem<Integer>> tabs, ViewPager viewPager) {
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override
    public int a() {
        // The list is kept by reference, so the tab count follows any later changes to the
        // caller's list.
        return tabs.size();
    }

    @Override
    public net.lucode.hackware.magicindicator.h.d.b.d_2 a(Context context, int index) {
        net.lucode.hackware.magicindicator.h.d.e.e_2 simplePagerTitleView = new net.lucode.hackware.magicindicator.h.d.e.e_2(context);
        simplePagerTitleView.setText(tabs.get(index).title);
        // Each title is half of 250 dp wide, so two titles together span 250 dp. At density 2 that
        // is 500 px / 2 = 250 px each, and integer division drops an odd pixel.
        simplePagerTitleView.setWidth(DisplayUtils.dpToPx(250.0F) / 2);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.blue));
        simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.grey_B0));
        simplePagerTitleView.setTextSize(14.0F);
        // A tap on a title selects the pager page with the same index, so the tab order must match
        // the page order.
        simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
        return simplePagerTitleView;
    }

    @Override
    public net.lucode.hackware.magicindicator.h.d.b.c_2 a(Context context) {
        net.lucode.hackware.magicindicator.h.d.c.e_2 indicator = new net.lucode.hackware.magicindicator.h.d.c.e_2(context);
        indicator.setFillColor(ResourceUtils.getColor(R.color.color_102DBCFF));
        indicator.setHorizontalPadding(DisplayUtils.horizontalPadding);
        indicator.setVerticalPadding(DisplayUtils.verticalPadding);
        indicator.setRoundRadius(DisplayUtils.dpToPx(360.0F));
        return indicator;
    }
}
