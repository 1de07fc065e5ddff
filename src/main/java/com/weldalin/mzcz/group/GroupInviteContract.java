/*
 * Declares the invite screen contract: the presenter can invite users into a group and save group
 * settings, and the view gets one error-string callback for each.
 */
package com.weldalin.mzcz.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;

import java.util.List;

public interface GroupInviteContract {
    interface GroupInviteView extends BaseView<Object> {
        void inviteUser(String error);

        void updateGroupSetUp(String error);
    }

    public abstract class GroupInvitePresenterBase extends NetworkBasePresenter<GroupInviteView, Object> {

        public abstract void inviteMembers(String groupCode, List<String> userIds);

        public abstract void saveGroupSetUp(UpdateGroupParams updateGroupParams);
    }
}
