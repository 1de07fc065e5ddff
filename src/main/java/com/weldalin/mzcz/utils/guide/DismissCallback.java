package com.weldalin.mzcz.utils.guide;

/**
 * Called from BaseGuide.onRemoved(...) only when the guide was not skipped.
 */
public interface DismissCallback {
    void onDismiss();
}
