package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 用于 magic-indicator 的粗体标题，两个状态回调分别设置 14 和 17 的字号
 */
public class BoldPagerTitleView extends ColorTransitionPagerTitleView {

    public BoldPagerTitleView(Context context) {
        super(context);
        // Bold is set once here. The size changes below keep the typeface.
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Deselected sets 14 and selected 17. Both ignore index and totalCount.
        setTextSize(14);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextSize(17);
    }
}
