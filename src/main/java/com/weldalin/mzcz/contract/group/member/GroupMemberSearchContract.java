/*
 * Defines a search view that receives matching members or an error message, and a presenter that
 * searches one group's members by keyword.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

import java.util.List;

public interface GroupMemberSearchContract {
    interface GroupMemberSearchView extends BaseView<Object> {
        void showSearchResults(List<GroupMemberVo> members, String error);
    }

    abstract class GroupMemberSearchPresenter extends NetworkBasePresenter<GroupMemberSearchView, Object> {
        abstract public void searchMembers(String code, String keyword);
    }
}
