/*
 * Defines the view and presenter for one post label: loading its detail by id, and following or
 * unfollowing it. Each result is reported to the view with an error string.
 */
package com.weldalin.mzcz.presenter.feed.label;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.PostLabelDetailVo;

public interface PostLabelContract {
    interface PostLabelView extends BaseView<Object> {
        void showLabelDetail(PostLabelDetailVo detail, String error);
        void showFollowResult(boolean follow, String error);
    }
    abstract class PostLabelPresenter extends NetworkBasePresenter<PostLabelView, Object> {
        public abstract void loadLabelDetail(long labelId);
        public abstract void followLabel(long labelId, boolean follow);
    }
}
