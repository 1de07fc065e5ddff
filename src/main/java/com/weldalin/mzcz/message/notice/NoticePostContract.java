/*
 * Declares the view and presenter pair for post notices. The presenter loads one page of notices
 * of a given NoticePostType, and the view receives either the list or an error message.
 */
package com.weldalin.mzcz.message.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.NoticePostVo;
import com.weldalin.mzcz.data.type.NoticePostType;

import java.util.List;

public interface NoticePostContract {
    interface NoticePostView extends BaseView<Object> {
        void showNotices(List<NoticePostVo> result, String errorMessage);
    }
    
    abstract class NoticePostPresenter extends NetworkBasePresenter<NoticePostView, Object> {
        
        /**
         * @param page 1 第一页
         */
        public abstract void loadNoticePosts(@NoticePostType String type, int page);
    }
}
