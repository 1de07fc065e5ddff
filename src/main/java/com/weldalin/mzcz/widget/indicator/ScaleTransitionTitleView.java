/*
 * Pager title that, on top of its parent's color blend, scales between minScale and full size as
 * the indicator enters or leaves it. It can also switch to bold on entry and back to normal on
 * leave.
 */
package com.weldalin.mzcz.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionTitleView extends ColorTransitionPagerTitleView {

    private float minScale = 0.8f;
    private boolean bold = false;
    
    public ScaleTransitionTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Example with minScale 0.8: enterPercent 0.5 gives 0.8 + 0.2 * 0.5 = 0.9, and
        // enterPercent 1 gives full size.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);

        // The typeface switches on every enter callback, not gradually with the percent.
        if (bold) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: leavePercent 0 keeps scale 1, and leavePercent 1 reaches minScale.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);

        if (bold) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setTextBold(boolean bold) {
        this.bold = bold;
    }
}
