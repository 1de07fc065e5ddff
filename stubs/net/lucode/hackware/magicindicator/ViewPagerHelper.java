/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a plain own version of the
 * pager tab strip (navigator, titles and line / wrap indicators following the pager). */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Makes a MagicIndicator follow a ViewPager. */
public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
