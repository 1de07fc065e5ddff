package com.weldalin.mzcz.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.h.d.e.b_2;

/**
 * 用于 magic-indicator 的粗体标题，两个状态回调分别设置 14 和 17 的字号
 */
public class BoldPagerTitleView extends b_2 {

    public BoldPagerTitleView(Context context) {
        super(context);
        // Bold is set once here. The size changes below keep the typeface.
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void a(int index, int totalCount) {
        // a sets 14 and b sets 17. Both ignore index and totalCount.
        setTextSize(14);
    }

    @Override
    public void b(int index, int totalCount) {
        setTextSize(17);
    }
}
