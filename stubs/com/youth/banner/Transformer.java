/* Stand-in for Banner 1.4 (com.youth.banner), which is not served: a plain own version (a ViewPager of loaded images
 * with dots or a number indicator, auto play and clicks). */
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
