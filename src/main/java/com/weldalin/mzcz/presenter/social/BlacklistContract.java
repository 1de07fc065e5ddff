/*
 * Contract for the blocked-users screen. The presenter pages through the blacklist and removes
 * entries. The view receives each page or an error, the result of a removal by list position, and
 * a friend-count status flag.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackListDto;

import java.util.List;

/**
 * <pre>
 *     desc    : 黑名单
 * </pre>
 */
public interface BlacklistContract {

    interface BlacklistView extends BaseView<Object> {

        void getBlackList(List<BlackListDto> blackListDtoList,String msg);

        void removeBlackedUuidResult(int position,String msg);

        void checkRemoveBlackList(boolean friendCountStatus);

    }

    abstract class BlacklistPresenter extends NetworkBasePresenter<BlacklistView, Object> {

        public abstract void loadBlacklist(int page);

        public abstract void removeBlacked(String uuid, int position);

    }

}
