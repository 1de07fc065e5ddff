/*
 * Declares the view and presenter for listing the circles of one tag page by page and for
 * following or unfollowing a tag; each result callback gets a null message on success and the
 * error text on failure.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

import java.util.List;

public interface FocusTagContract {
    interface FocusTagView extends BaseView<Object> {
        /**
         * items is null when loading failed, and an empty list once no further page exists.
         */
        void showFocusCircles(List<CircleHomeItemVo> items, String msg);
        void cancelFocusTagStatusResult(String msg);
        void addFocusTagsResult(String msg);
    }

    abstract class FocusTagContractPresenter extends NetworkBasePresenter<FocusTagView, Object> {
        /**
         * pageIndex counts from 1, and page 1 always loads regardless of earlier results.
         */
        public abstract void listFocusCircles(int pageIndex, int tagId);

        /**
         * 取消关注标签
         */
        public abstract void cancelFocusTagStatus(long id);

        /**
         * 加入关注标签
         */
        public abstract void addFocusTags(long id);
    }
}
