/*
 * Declares the view callbacks and abstract presenter for paged recommended circles with follow and
 * unfollow actions. Recommendations come as a page of circles fetched by an id and a page number,
 * and follow and unfollow results carry only an error string.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

public interface RecommendCircleContract {
    //观察者
    interface View2 extends BaseView<Object> {
        //推荐圈子结果
        void getRecommendCircleResult(PageList<CircleHomeItemVo> circles, String error);
        //添加关注结果
        void addFocusTagsResult(String error);
        //取消关注
        void cancelFocusTagStatusResult(String error);
    }

    //被观察者
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        //获取推荐圈子
        public abstract void getRecommendCircle(long toId,int page);
        //添加关注
        public abstract void addFocusTags(long id);
        //取消关注

        public abstract void cancelFocusTagStatus(long id);
    }
}
