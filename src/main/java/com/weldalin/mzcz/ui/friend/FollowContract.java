/*
 * Declares the follow screen's view callbacks and the abstract presenter that drives them. The
 * presenter loads pages of user relations, follows a single user and runs a one-key follow, and it
 * reports each result back through the view.
 */
package com.weldalin.mzcz.ui.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.UserRelationVo;

import java.util.List;

public interface FollowContract {

    interface FollowView extends BaseView<Object> {
        void showUserCount(int count);
        void showUsers(List<UserRelationVo> data, String error);
        void follow(String error);
        void oneKeyFocus(int code,String error);
    }

    abstract class FollowPresenter extends NetworkBasePresenter<FollowView, Object> {
        public abstract void followUser(String uid);
        public abstract void loadRelations(int relationType, int page);
        public abstract void oneKeyFocus();
    }
}
