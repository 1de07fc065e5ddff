/*
 * Contract for the paged list of shielded friends. The presenter loads a page by number, and the
 * view gets that page's items or an error message.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.friend.FriendShieldDto;

import java.util.List;

public interface FriendShieldContract {

    interface FriendShieldView extends BaseView<Object> {

        void getFriendShieldList(List<FriendShieldDto> friendShieldList,String msg);

    }

    abstract class FriendShieldPresenter extends NetworkBasePresenter<FriendShieldView, Object> {

        public abstract void loadShieldList(int page);

    }
}
