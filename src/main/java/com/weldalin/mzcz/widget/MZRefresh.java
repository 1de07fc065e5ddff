package com.weldalin.mzcz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MZRefresh extends SmartRefreshLayout {

    public MZRefresh(Context context) {
        super(context);
        initLayout();
    }

    public MZRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
    }

    /**
     * Ends whichever of refresh or load-more is running. Any other state is ignored.
     */
    public void finishRefreshOrLoad() {
        switch (getState()) {
            case Refreshing:
                c();
                break;
            case Loading:
                f();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean i() {
        return a(i1 ? 0 : 400, f, 1f, false);
    }

    public boolean startRefresh() {
        // 仅在空闲状态下触发刷新
        if (b1 == RefreshState.None && v(A)) {
            ValueAnimator animator = n1;
            // A running animation is cancelled first so it cannot override the state set below.
            if (animator != null) animator.cancel();
            // Posted so the state change runs on a later frame rather than inside the caller.
            post(() -> {
                a1.a(RefreshState.Refreshing);
                k();
            });
            return true;
        }
        return false;
    }

    public boolean isRefreshing() {
        return getState() == RefreshState.Refreshing;
    }
}
