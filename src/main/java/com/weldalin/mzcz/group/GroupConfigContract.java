/*
 * Declares the group-config screen contract. The view supplies the group code and receives the
 * result of a group update and the fetched config list, each paired with an error string. The
 * presenter base declares the two calls that produce those results.
 */
package com.weldalin.mzcz.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;

import java.util.List;

public interface GroupConfigContract {
    interface GroupConfigView extends BaseView<Object> {
        void updateGroupData(String error);

        String getGroupCode();

        void getGroupConfigResult(List<GroupConfigDto> data, String error);
    }

    public abstract class GroupConfigPresenterBase extends NetworkBasePresenter<GroupConfigView, Object> {

        public abstract void updateGroupInfo(UpdateGroupParams updateGroupParams);

        public abstract void fetchGroupConfig(int wrongIntAsId, String groupCode);
    }
}
