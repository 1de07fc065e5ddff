/*
 * Declares binding a chat group to a spelling room. The presenter loads the user's group chats and
 * binds one by id; the view gets the group list or a message, the bind outcome, and a total count.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;

import java.util.List;

public interface GroupBinderContract {
    abstract class GroupBinderPresenter extends NetworkBasePresenter<GroupBinderView, Object> {
        public abstract void loadGroupChats();

        public abstract void bindGroup(String groupId, String spellingRoomNum);
    }

    interface GroupBinderView extends BaseView<Object> {
        void getGroupChat(List<GroupBinderSpellingVo> groups, String message);

        void binderGroupSuccess(String message);

        void showTotal(int num);
    }
}
