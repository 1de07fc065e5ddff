/*
 * Declares a view that receives matching group members, or null with an error message, and a
 * presenter that searches a group's members for a word.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

import java.util.List;

public interface GroupMemberSearchContract2 {
    interface SearchView extends BaseView<Object> {
        void showSearchResult(List<GroupMemberVo> list, String msg);
    }

    abstract class SearchPresenter extends NetworkBasePresenter<SearchView, Object> {
        /**
         * groupCode selects the group and word is the text matched against member nicknames.
         */
        public abstract void search(String groupCode, String word);
    }
}
