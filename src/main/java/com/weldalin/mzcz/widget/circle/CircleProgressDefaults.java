/*
 * Fallback values used by CircleProgress when an attribute is absent. DEFAULT_SIZE is in dp,
 * STROKE_WIDTH reaches getDimension as raw pixels, angles are in degrees, and values share the
 * units of circleValue.
 */
package com.weldalin.mzcz.widget.circle;

public class CircleProgressDefaults {

    public static final boolean ANTI_ALIAS = true;

    public static final int DEFAULT_SIZE = 150;

    // 开始角度
    public static final int START_ANGLE = 270;

    // 扫过角度
    public static final int SWEEP_ANGLE = 600;

    public static final int ANIM_DURATION = 1000;

    // 最大值
    public static final int MAX_VALUE = 100;

    // 默认值
    public static final int DEFAULT_VALUE = 50;

    // 笔宽
    public static final int STROKE_WIDTH = 15;

    public static final int DEFAULT_MARGIN = 30;

    public static final int DEFAULT_SPACING = 15;

    public static final int DEFAULT_PADDING = 15;

    public static final int DEFAULT_OFFSET = 40;

}
