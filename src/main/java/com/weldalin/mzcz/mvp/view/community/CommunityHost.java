/*
 * Lets child screens open the home menu or overlay the page.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface CommunityHost {
    void openMenu();

    /**
     * 给首页添加一个遮罩
     */
    View inflateOverlay(@LayoutRes int layoutId);
}
