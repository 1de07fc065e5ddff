/*
 * Defines the view and presenter for choosing which friend group a friend card belongs to.
 * loadGroupCards lists the cached groups through showFriendGroups, and moveToGroup reports through
 * moveToFriendGroup, with errorMessage null on success.
 */
package com.weldalin.mzcz.friend.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;

import java.util.List;

/**
 * 选择朋友卡片分组
 */
public interface GroupCardContract {
    interface View2 extends BaseView<Object> {
        void showFriendGroups(List<FriendGroupCardVo> groupVos, String errorMessage);

        void moveToFriendGroup(FriendGroupCardVo groupVo, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 加载已有的分组
         */
        public abstract void loadGroupCards();

        /**
         * 修改卡片分组
         */
        public abstract void moveToGroup(String friendUid, FriendGroupCardVo groupVo);
    }
}
