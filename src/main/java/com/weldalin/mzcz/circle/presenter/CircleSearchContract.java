/*
 * Pairs a view callback interface with an abstract presenter for circle search, recommendations,
 * followed circles and following a circle. Each view callback takes an error string, and all but
 * the follow callback also take a list or page of circles. A presenter subclass issues the
 * requests and answers through the view it holds.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

import java.util.List;
import java.util.Map;

public interface CircleSearchContract {
    //观察者
    interface View2 extends BaseView<Object> {
        //搜索圈子
        void searchResult(PageList<CircleHomeItemVo> circles, String error);
        // 获取推荐圈子
        void getRecommendCircleResult(List<CircleHomeItemVo> circles, String error);
        //获取用户关注的圈子
        void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> circles, String error);
        //添加关注
        void addFocusTagsResult(String error);
    }

    //被观察者
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        //搜索圈子
        public abstract void searchCircles(int page, int size, String order, String keyword);
        // 添加关注
        public abstract void addFocusTags(long id);
        //获取用户关注的圈子
        public abstract void queryUserFocusCircleSimpInfo(Map<String,Object> map);
        //获取推荐圈子
        public abstract void getRecommendCircle(int type);
    }
}
