/*
 * Pairs a presenter that loads a group's announcements by group code and page with a group-aware
 * view that receives either a list with a null message or a null list with a message.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;

import java.util.List;

public interface GroupNoticeListContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 加载群公告列表
         */
        public abstract void loadGroupNoticeList(String groupCode, int page);
    }

    interface View2 extends GroupView<Object> {
        /**
         * 加载群公告列表
         */
        void getGroupNoticeList(List<GroupNoticeDto> members, String message);
    }
}
