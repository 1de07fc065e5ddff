/*
 * Declares the home screen's MVP pair. The view takes dialogs, progress, chat refresh, notice,
 * network, banner and service-down updates, and the presenter type is bound to that view through
 * NetworkBasePresenter and adds a banner load call.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.listener.UserStatusListener;
import com.weldalin.mzcz.data.bean.doo.NoticeStatus;
import com.weldalin.mzcz.data.bean.dto.BannerDto;

import java.util.List;

public interface HomeContract {
    /**
     * Besides the methods below, the presenter implementation also calls onUserStatusChange and
     * onUserProfileUpdate, which come from the extended interfaces.
     */
    interface HomeView extends BaseView<Object>, UserStatusListener {
        /** 显示用户升级弹窗 */
        void showUserUpgradeDialog(int level, String levelImage, String privilege);
        /** IM状态变更 */
        void imStatusChange(boolean enabled, boolean kicked);
        /** 刷新聊天列表 */
        void refreshChat();
        /** 显示进度框 */
        void showProgress();
        /** 隐藏进度框 */
        void hideProgress(String error);
        /** token无效 */
        void showTokenInvalid();
        /** 刷新通知状态 */
        void refreshNotice(NoticeStatus status);
        /** 刷新网络 */
        void network(boolean enabled);
        /** 展示Banner */
        void showBanners(List<BannerDto> banners);
        /** 服务不可用 */
        void showServiceDown();
        /** 展示文本弹窗 */
        void showTextDialog(String text);
    }

    abstract class HomePresenter extends NetworkBasePresenter<HomeView, Object> {
        /** 拉取Banner */
        public abstract void loadBanners();
    }
}
