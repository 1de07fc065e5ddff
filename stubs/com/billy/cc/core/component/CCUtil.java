/* Stand-in for CC (com.billy.cc.core.component, in-process component calls), which is not served: a plain own version
 * with a registry of components; the Gradle plugin that fills it in the real build is not here, so components are
 * registered with CC.registerComponent. */
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class CCUtil {
    private CCUtil() {
    }

    /** Starts the activity from the call's context. */
    public static void navigateTo(CC cc, Class<? extends Activity> activityClass) {
        Context context = cc.getContext();
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
