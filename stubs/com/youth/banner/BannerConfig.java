/* Stand-in for Banner 1.4 (com.youth.banner), which is not served: a plain own version (a ViewPager of loaded images
 * with dots or a number indicator, auto play and clicks). */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
    public static final int TIME = 2000;
}
