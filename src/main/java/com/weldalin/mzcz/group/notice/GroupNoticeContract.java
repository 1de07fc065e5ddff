/*
 * Declares the group notice contract: the presenter deletes a notice, loads one notice's details
 * and submits edits. The view receives the outcomes, with a null msg marking success and
 * GroupNoticeDto carrying the loaded details.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;

/**
 * 群通知
 */
public interface GroupNoticeContract {

    interface View2 extends GroupView<Object> {
        /**
         * noticeId arrives here as a String, while getGroupNoticeDetail takes an int, so callers must
         * convert it.
         */
        void createGroupNoticeResult(String noticeId, String msg);


        void deleteGroupNoticeResult(String msg);
        void getGroupNoticeDetailResult(GroupNoticeDto noticeDto, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2,Object>{
        /**
         * Deletion identifies the notice by an int announcementId together with its group code.
         */
        public abstract void deleteGroupNotice(int announcementId, String groupCode);

        public abstract void getGroupNoticeDetail(int noticeId);

        public abstract void editGroupNotice(GroupEditNoticeParams editNoticeParams);
    }
}
