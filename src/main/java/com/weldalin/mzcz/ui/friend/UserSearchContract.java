/*
 * Declares the user search screen: the presenter searches users page by page and acts on one
 * chosen result. The view receives either the results or an error message, plus a friend state
 * with an add flag.
 */
package com.weldalin.mzcz.ui.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.UserSearchVo;

import java.util.List;

public interface UserSearchContract {

    interface UserSearchView extends BaseView<Object> {
        void showFriendState(UserSearchVo data, boolean canAdd, String error);
        void showUsers(List<UserSearchVo> data, String error);
    }

    abstract class UserSearchPresenter extends NetworkBasePresenter<UserSearchView, Object> {
        public abstract void queryFriendInfo(UserSearchVo vo);
        public abstract void searchUsers(String s, int page);
    }
}
