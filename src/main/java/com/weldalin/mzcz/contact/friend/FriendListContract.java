/*
 * Declares the presenter and view for a paged friend list. The presenter refreshes or loads more,
 * and the view exposes its current list and accepts a Diffs of BizMarker items with an error
 * message.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface FriendListContract {

    abstract class FriendListPresenter extends NetworkBasePresenter<FriendListView, Object> {

        public abstract void refreshData();

        public abstract void loadMore();

    }

    interface FriendListView extends BaseView<Object> {

        List<BizMarker> getOldList();

        void showList(Diffs<BizMarker> diff, String errorMessage);

        void refreshFriendNotice();

        void refreshList();

    }
}
