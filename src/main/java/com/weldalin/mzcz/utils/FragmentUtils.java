package com.weldalin.mzcz.utils;

import androidx.fragment.app.Fragment;

/**
 * Whether a fragment can be worked on now: it exists, is added to a live activity and is not
 * being removed.
 */
public class FragmentUtils {

    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()
                && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }

    public static boolean isActive(Fragment fragment) {
        return isAlive(fragment);
    }

    public static boolean isAvailable(Fragment fragment) {
        return isAlive(fragment);
    }

    public static boolean isFragmentReady(Fragment fragment) {
        return isAlive(fragment);
    }
}
