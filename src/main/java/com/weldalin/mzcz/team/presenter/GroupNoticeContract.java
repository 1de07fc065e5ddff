/*
 * Pairs the group-notice view callbacks with an abstract presenter that fetches, creates and
 * deletes a team's notice by team id. Each result callback carries an error message, so the view
 * can tell failure from success by checking that message.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.group.notice.GroupView;

public interface GroupNoticeContract {

    /**
     * Receives the three request results; it extends GroupView so the presenter can also react
     * when the group no longer exists.
     */
    interface GroupNoticeView extends GroupView<Object> {

        /**
         * 获取群组通知详情
         * @param result 通知内容
         * @param errMsg 错误信息
         */
        void getGroupNoticeDetailResult(TeamNotifyDto result, String errMsg);

        /**
         * 创建通知
         * @param result 通知内容
         * @param errMsg 错误信息
         */
        void createGroupNoticeResult(String result, String errMsg);

        /**
         * 删除通知
         * @param errMsg 错误信息
         */
        void deleteGroupNoticeResult(String errMsg);

    }

    /**
     * The data type is Object because these requests report through the named callbacks rather
     * than through init.
     */
    abstract class GroupNoticeBasePresenter extends NetworkBasePresenter<GroupNoticeView, Object> {

        public abstract void getGroupNoticeDetail(String teamId);

        public abstract void createGroupNotice(String teamId, String noticeDesc);

        public abstract void deleteGroupNotice(String teamId);

    }

}
