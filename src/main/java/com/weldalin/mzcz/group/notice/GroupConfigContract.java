/*
 * Defines the view and presenter pair for group configuration. The presenter sends update or load
 * requests and reports back through the view methods, where a null msg marks success.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;

import java.util.List;

public interface GroupConfigContract {

    interface View2 extends GroupView<Object> {
        void updateGroupData(String msg);
        void updateGroupSetUp(String msg);
        void getGroupConfigResult(List<GroupConfigDto> data, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void updateGroupData(UpdateGroupParams params);
        public abstract void updateGroupSetUp(UpdateGroupParams params);
        /**
         * opType and groupCode are passed unchanged to MzczApiService.fetchGroupConfigs, and the
         * result arrives in getGroupConfigResult.
         */
        public abstract void loadGroupConfig(int opType, String groupCode);
    }
}
