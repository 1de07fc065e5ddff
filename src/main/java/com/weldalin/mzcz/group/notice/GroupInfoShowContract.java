/*
 * Declares a view that shows a group's GroupInfo, or null info and an error message, and a
 * presenter that loads it by group code.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;

public interface GroupInfoShowContract {
    interface View2 extends BaseView<Object> {
        void showGroupInfo(GroupInfo data, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadGroupInfo(String groupCode);
    }
}
