/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which is not served. The served 2.0.5
 * (com.scwang.smart.refresh.*) is built against the old support library (android.support.v4 NestedScrollingParent,
 * ContextCompat, ...) and cannot load beside androidx, and its types differ from 1.x: this is a plain own version. */
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled: with the content, scaled, behind it, in front of it, or filling it. */
public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(0);
    public static final SpinnerStyle Scale = new SpinnerStyle(1);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(2);
    public static final SpinnerStyle FixedFront = new SpinnerStyle(3);
    public static final SpinnerStyle MatchLayout = new SpinnerStyle(4);

    public final int ordinal;

    protected SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }
}
