package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 功用：联系人搜索界面接口契约类 <br/>
 */
public interface FriendSearchContract {
    /**
     * errorMsg is null on success, and items is null on failure.
     */
    interface FriendSearchView extends BaseView<Object> {
        /**
         * 显示结果列表数据
         * @param items 结果列表
         * @param errorMsg 失败说明
         */
        void showResult(List<BizMarker> items, String errorMsg);
    }

    /**
     * Search presenter. includeGroups appends matching group chats after the friend results.
     */
    abstract class FriendSearchBasePresenter extends NetworkBasePresenter<FriendSearchView, Object> {
        /**
         * 搜索
         * @param keyword 关键字
         * @param includeGroups true：显示群聊；false：不显示群聊
         */
        public abstract void search(String keyword, boolean includeGroups);
    }
}
