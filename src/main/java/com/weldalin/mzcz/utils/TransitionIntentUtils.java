/*
 * Starts an activity for a result from a fragment, passing EasyTransition shared-element options
 * in the intent, then turns off the default window animation.
 */
package com.weldalin.mzcz.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.hzn.lib.EasyTransitionOptions;
import com.hzn.lib.EasyTransition;

public class TransitionIntentUtils extends EasyTransition {
    public static void startActivityWithTransition(Fragment fragment, Intent intent, int requestCode, EasyTransitionOptions sharedElementOptions) {
        sharedElementOptions.update();
        intent.putParcelableArrayListExtra("easy_transition_options", sharedElementOptions.getAttrs());
        fragment.startActivityForResult(intent, requestCode);
        // overridePendingTransition(0, 0) disables the default enter and exit animation for this
        // launch.
        sharedElementOptions.getActivity().overridePendingTransition(0, 0);
    }
}
