package com.weldalin.mzcz.contact.friend.add;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 功用：查找添加好友或群聊页面接口契约类 <br/>
 */
public interface AddFriendContract {
    /**
     * errorMsg is null on success, and items is null on failure.
     */
    interface AddFriendView extends BaseView<Object> {

        /**
         * 显示列表数据
         * @param items 数据集
         * @param errorMsg 失败时的失败原因
         */
        void showList(List<BizMarker> items, String errorMsg);

        /**
         * 显示推荐群列表数据
         * @param items 数据集
         * @param errorMsg 失败时的失败原因
         */
        void showRecommendGroups(List<BizMarker> items, String errorMsg);
    }

    /**
     * Pages start at 1. Only page 1 results carry section headers, so later pages can be appended
     * below them.
     */
    abstract class AddFriendBasePresenter extends NetworkBasePresenter<AddFriendView, Object> {
        /**
         * 搜索用户
         *
         * @param keyword 关键字
         * @param page    分页
         */
        public abstract void searchUsers(String keyword, int page);

        /**
         * 搜索群聊
         *
         * @param keyword 关键字
         * @param page    分页
         */
        public abstract void searchGroups(String keyword, int page);

        /**
         * 推荐群列表
         *
         * @param page 分页
         */
        public abstract void loadRecommendGroups(int page);
    }
}
