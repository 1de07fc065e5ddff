/*
 * Declares the group-creation contract. The view supplies the current group code and receives the
 * created group, the updated image URL and the fetched configs, each paired with an error string.
 * The presenter base declares the create, update and config-fetch calls, which
 * CreateGroupPresenter implements.
 */
package com.weldalin.mzcz.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;

import java.util.List;

public interface GroupCreateContract {
    interface GroupCreateView extends BaseView<Object> {
        void create(GroupInfoDto dto, String error);

        void updateGroupData(String imgUrl, String error);

        String getGroupCode();

        void getGroupConfigResult(List<GroupConfigDto> data, String error);
    }

    public abstract class GroupCreatePresenter extends NetworkBasePresenter<GroupCreateView, Object> {
        public abstract void createGroup(String name, int groupNameRefuseOperation, String imagePath);

        public abstract void updateGroup(UpdateGroupParams params);

        public abstract void fetchGroupConfig(int wrongIntAsId, String groupCode);
    }
}
