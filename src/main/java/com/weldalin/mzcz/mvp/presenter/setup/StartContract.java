/*
 * Declares the startup MVP pair: the presenter prepares startup with a minimum wait, and the view
 * receives a context and the chosen StartModeVo to start with.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

import android.content.Context;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.StartModeVo;

/**
 * App启动
 */
public interface StartContract {
    interface StartView extends BaseView<Object> {
        void start(Context context, StartModeVo mode);
    }

    abstract class StartPresenter extends NetworkBasePresenter<StartView, Object> {
        /**
         * 准备启动应用
         *
         * @param minDuration 最低等待时间
         */
        public abstract void prepareStart(int minDuration);
    }
}
