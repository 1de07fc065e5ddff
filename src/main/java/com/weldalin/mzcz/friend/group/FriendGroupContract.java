/*
 * Declares the view and presenter pair for managing a user's friend groups. The presenter's
 * create, delete, sort and rename calls each report back through the matching view callback, and
 * refreshGroups feeds showFriendGroups with a computed diff.
 */
package com.weldalin.mzcz.friend.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;

import java.util.List;

/**
 * 个人朋友分组管理
 */
public interface FriendGroupContract {
    /**
     * In each callback, errorMessage is null when the operation succeeded and holds the failure
     * text otherwise; info relays progress messages from a running create task.
     */
    interface View2 extends BaseView<Object> {
        void showFriendGroups(Diffs<FriendGroupManageVo> diffs, String errorMessage);

        void create(String errorMessage);

        void delete(String errorMessage);

        void modifySort(int fromPosition, int toPosition, String errorMessage);

        void modifyName(FriendGroupManageVo groupVo, String newName, String errorMessage);

        void info(String errorMessage);

        void refresh();
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        // 创建分组
        public abstract void createGroup(String label);

        /**
         * viewDatas is the list the adapter currently shows; it becomes the new side of the diff,
         * with the locally stored groups as the old side.
         */
        public abstract void refreshGroups(List<FriendGroupManageVo> viewDatas);

        // 删除分组
        public abstract void deleteGroup(Long groupId);

        // 调整分组排序
        public abstract void sortGroups(int fromPosition, int toPosition, List<FriendGroupManageVo> adapterItems);

        // 修改分组名称
        public abstract void renameGroup(FriendGroupManageVo groupVo, String newName);
    }
}
