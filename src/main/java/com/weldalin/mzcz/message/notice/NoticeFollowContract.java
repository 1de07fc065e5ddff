/*
 * Declares the view and presenter pair for follow notices. It covers a paged notice list,
 * following a user from a notice and handling a friend application. Each outcome is reported to
 * the view together with an error message.
 */
package com.weldalin.mzcz.message.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.NoticeFollowVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 关注通知
 */
public interface NoticeFollowContract {
    interface NoticeFollowView extends BaseView<Object> {
        void showNotices(List<BizMarker> result, String errorMessage);

        void follow(NoticeFollowVo item, boolean success, String errorMessage);

        void addFriendApplyResult(int code, String errorMessage);
    }
    
    abstract class NoticeFollowPresenter extends NetworkBasePresenter<NoticeFollowView, Object> {

        /**
         * @param page 1 第一页
         */
        public abstract void loadNotices(int page);
        
        public abstract void follow(NoticeFollowVo item);

        public abstract void handleFriendApply(String userUuid);
    }
}
