/*
 * Declares the view callbacks and abstract presenter for a user's followed circles with follow and
 * unfollow actions. The list callback carries a page of circles and an error, while follow and
 * unfollow results carry only an error string.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

import java.util.Map;

public interface FocusCircleContract {
    //观察者
    interface View2 extends BaseView<Object> {
        //获取用户关注的圈子结果
        void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> circles, String error);
        //添加关注
        void addFocusTagsResult(String error);
        //取消关注
        void cancelFocusTagStatusResult(String error);
    }

    //被观察者
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        //获取用户关注的圈子
        public abstract void queryUserFocusCircleSimpInfo(Map<String,Object> map,int type);
        //添加关注
        public abstract void addFocusTags(long id);
        //取消关注
        public abstract void cancelFocusTagStatus(long id);
    }
}
