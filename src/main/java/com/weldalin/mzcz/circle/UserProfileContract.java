/*
 * Declares a user profile screen where the presenter loads a profile, follows a user, adds likes
 * and pages through followed circles, each answered by a matching view callback with the result or
 * an error text.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.user.UserLikeResultVo;

import java.util.Map;

public interface UserProfileContract {

    interface View2 extends BaseView<Object> {

        void showUserProfile(UserProfileVo vo, String error);

        void follow(boolean added, String error);

        void addUserLikesResult(UserLikeResultVo vo, String error);

        void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> list, String error);

        /**
         * Unlike the other callbacks, updateUserInfo carries no data and no error text.
         */
        void updateUserInfo();
    }

    /**
     * followUser takes the uid to subscribe to. queryUserFocusCircles also takes a page index.
     */
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void loadUserProfile(String uuid);

        public abstract void followUser(String subscribedUid);

        public abstract void addUserLikes(String uuid);

        public abstract void queryUserFocusCircles(Map<String, Object> params, int position);
    }
}
