/* Stand-in for AndroidAutoSize (me.jessyan.autosize), which is not served: a plain own version of its global density
 * adaptation (the design width in dp spans the screen width). */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Sets the resources' density so that the design width fills the screen width. */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        synchronized (config) {
            if (config.initDensity < 0) {
                config.initDensity = metrics.density;
                config.initScaledDensity = metrics.scaledDensity;
            }
        }
        float screenWidth = metrics.widthPixels;
        float density = screenWidth / config.getDesignWidthInDp();
        float fontScale = config.getPrivateFontScale() > 0 ? config.getPrivateFontScale()
                : config.isExcludeFontScale() ? 1f : config.initScaledDensity / config.initDensity;
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
        metrics.scaledDensity = density * fontScale;
    }
}
