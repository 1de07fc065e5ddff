/*
 * Extends SmartRefreshLayout with helpers that end whichever of refresh or load-more is running,
 * start a refresh straight away without the pull animation, and report whether a refresh is in
 * progress.
 */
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

    public void finishRefreshOrLoad() {
        // States other than Refreshing and Loading are left untouched, so calling this while idle
        // does nothing.
        switch (getState()) {
            case Refreshing:
                finishRefresh();
                break;
            case Loading:
                finishLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean autoRefresh() {
        // Starts with no delay when attached and after 400 ms otherwise, using the layout's
        // rebound duration and a drag rate of 1.
        return autoRefresh(mAttachedToWindow ? 0 : 400, mReboundDuration, 1f, false);
    }

    public boolean startRefresh() {
        // 仅在空闲状态下触发刷新
        if (mState == RefreshState.None && isEnableRefreshOrLoadMore(mEnableRefresh)) {
            // Any running rebound is cancelled before the state changes.
            ValueAnimator animator = mReboundAnimator;
            if (animator != null) animator.cancel();
            // The state is set to Refreshing on a later pass of the message loop, then the
            // layout's refreshing step runs. The method returns true as soon as this is scheduled,
            // before getState reports Refreshing.
            post(() -> {
                mKernel.setState(RefreshState.Refreshing);
                setStateRefreshing();
            });
            return true;
        }
        return false;
    }

    public boolean isRefreshing() {
        return getState() == RefreshState.Refreshing;
    }
}
