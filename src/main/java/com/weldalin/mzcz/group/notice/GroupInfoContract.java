/*
 * Pairs a presenter that fetches one group's GroupInfo with a view that receives it, or a null
 * info plus an error message.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;

public interface GroupInfoContract {

    interface View2 extends GroupView<Object> {
        @Override
        String getGroupCode();

        void getGroupInfoResult(GroupInfo data, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void getGroupInfo(String groupCode);
    }
}
