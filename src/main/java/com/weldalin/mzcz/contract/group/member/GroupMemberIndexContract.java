/*
 * Defines a view that receives a list of display items or an error message, and a presenter that
 * loads that list for a group code; the implementation builds it as a letter-indexed member list.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface GroupMemberIndexContract {
    interface GroupMemberIndexView extends BaseView<Object> {
        void showMembers(List<BizMarker> list, String error);
    }

    abstract class GroupMemberIndexPresenter extends NetworkBasePresenter<GroupMemberIndexView, Object> {
        abstract public void loadIndexedMembers(String code);
    }
}
