package com.weldalin.mzcz.utils.guide;

/**
 * Called from BaseGuide.b(...) only when the guide was not skipped.
 */
public interface DismissCallback {
    void onDismiss();
}
