/*
 * Passes an error message from the list up to whatever hosts it.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

public interface InspirationListCallback {

    void showParentError(String error);
}
