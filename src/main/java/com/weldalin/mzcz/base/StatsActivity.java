/*
 * Activity layer that reports foreground state on each pause and resume. OnlineStats is always
 * told, while Umeng page statistics through MobclickAgent are sent only when the subclass's
 * afterSetContentView returns true. Each callback runs after the superclass call.
 */
package com.weldalin.mzcz.base;

import com.weldalin.mzcz.common.stats.OnlineStats;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计功能
 */
public abstract class StatsActivity<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends CoreActivity<V, P, D> {

    /**
     * 是否开启友盟页面统计
     */
    protected abstract boolean afterSetContentView();

    @Override
    protected void onPause() {
        super.onPause();
        OnlineStats.getInstance().setForeground(false);
        if (afterSetContentView()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnlineStats.getInstance().setForeground(true);
        if (afterSetContentView()) {
            MobclickAgent.onResume(this);
        }
    }
}
