/*
 * Declares the team chat MVP contract: a presenter that extends the group chat presenter with an
 * activity countdown request, and a chat view that also shows team notices and countdown results.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamChatActivityDto;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.chat.presenter.GroupChatPresenter;

public interface ChatTeamContract {
    abstract class ChatTeamPresenter extends GroupChatPresenter<ChatTeamView> {
        /** 获取活动倒计时  */
        public abstract void getCountDown(String teamCode, Long activityId);
    }

    interface ChatTeamView extends GroupChatContract.ChatView {
        void showNotifyDto(String noticeContent);

        void getTeamCountDownResult(TeamChatActivityDto teamShareDetailDto, String errMsg);
    }
}
