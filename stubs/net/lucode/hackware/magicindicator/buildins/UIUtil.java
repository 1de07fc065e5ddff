/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which is not served: a plain own version of the
 * pager tab strip (navigator, titles and line / wrap indicators following the pager). */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
