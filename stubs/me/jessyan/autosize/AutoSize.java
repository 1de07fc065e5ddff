/* Stand-in for AndroidAutoSize (me.jessyan.autosize), which is not served: a plain own version of its global density
 * adaptation (the design width in dp spans the screen width). */
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getApplication().getResources());
    }
}
