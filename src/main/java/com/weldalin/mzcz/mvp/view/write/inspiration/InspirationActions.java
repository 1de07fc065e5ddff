/*
 * Host callbacks for inspiration cards and dialogs: the activity, theme changes, and delete or
 * modify by note id.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import com.weldalin.mzcz.base.BaseActivity;

/**
 * 灵感便签主页的操作回调
 */

public interface InspirationActions extends InspirationThemeDialog.ThemeChangeListener {

    BaseActivity getActivity();

    void delete(String inspirationId);

    void modify(String inspirationId);
}
