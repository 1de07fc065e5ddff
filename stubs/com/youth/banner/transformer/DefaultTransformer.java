/* Stand-in for Banner 1.4 (com.youth.banner), which is not served: a plain own version (a ViewPager of loaded images
 * with dots or a number indicator, auto play and clicks). */
package com.youth.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/** The plain slide: pages keep their place. */
public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
    }
}
