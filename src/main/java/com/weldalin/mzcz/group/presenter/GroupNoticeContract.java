/*
 * Defines how the group notice screen and its presenter talk to each other: the presenter loads,
 * creates and deletes a notice, and the view gets each outcome through a callback that carries a
 * result together with error text.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.group.notice.GroupView;

public interface GroupNoticeContract {

    interface View2 extends GroupView<Object> {

        void getGroupNoticeDetailResult(GroupNoticeDto noticeDto, String errorText);

        void createGroupNoticeResult(String announcement, String errorText);

        void deleteGroupNoticeResult(String errorText);
    }


    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void getNoticeDetail(String noticeId);

        public abstract void createNotice(GroupEditNoticeParams params);

        public abstract void deleteNotice(String noticeId);

    }

}
