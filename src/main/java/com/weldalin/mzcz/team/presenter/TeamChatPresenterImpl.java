/*
 * Drives the team chat screen on top of the group chat presenter. loadData looks up the stored
 * team and installs a GroupMessageHandler as chatManager. It then picks the screen state by
 * checking, in order, a blacklist ban, a missing number and a server-side mute, and it starts a
 * notice fetch when the team is flagged as having a new notice. After chats load, a background
 * task looks for an @-me message when the team holds an @ locator. Sending text, image or voice
 * also reports a group statistics event. Invites and the activity countdown are network calls
 * whose results reach the view only while it is attached.
 */
package com.weldalin.mzcz.team.presenter;

import androidx.annotation.Nullable;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.dto.TeamChatActivityDto;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamChatPresenterImpl extends ChatTeamContract.ChatTeamPresenter {
    /**
     * Stays null until loadData sets it. The notice methods and onChatsLoaded read it without a
     * check, so they rely on loadData having run first.
     */
    private TeamInfo teamInfo;

    private void requestGuildNotice() {
        // Fetches the notice with no loading indicator, since start and stop are empty.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getTeamNotify(teamInfo.teamCode), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TeamNotifyDto>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(TeamNotifyDto guildNoticeInfoDto) {
                        if (isViewAttached()) {
                            // The flag is cleared before the null check, so an empty response
                            // still stops fetches on later loads.
                            teamInfo.hasNewGuildNotice = false;
                            TeamInfoManager.instance.update(teamInfo);
                            if (guildNoticeInfoDto != null) {
                                // 更新UI
                                view.showNotifyDto(guildNoticeInfoDto.notifyContent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, String err) {
                        if (isViewAttached()) {
                            // The flag is not cleared on failure, so the next load tries the fetch
                            // again.
                            view.getNotifyInfo(null);
                        }
                    }
                }));
    }

    /** 有新公告时拉取公告 */
    private void checkGuildNotice() {
        // Fetches only when the stored record marks a new notice, so loads that have nothing new
        // make no request.
        if (teamInfo.hasNewGuildNotice) {
            requestGuildNotice();
        }
    }

    private void refreshMessages() {
        // Only reports a group statistics event for the current context. It does not reload
        // messages.
        StatisticsManager.getInstance().trackGroup(getContext());
    }

    @Override
    protected void onChatsLoaded() {
        super.onChatsLoaded();
        // Without a stored @ locator there is nothing to search for, so the background lookup is
        // skipped.
        if (teamInfo.atMe == null) return;
        new BackgroundTask<ChatText>() {
            @Override
            public ChatText task() {
                // Runs the search on an IO thread, away from the main thread.
                return chatManager.findAtMessage();
            }
        }.runIO(new BackgroundTask.TaskCallback<ChatText>() {
            @Override
            public void success(ChatText data) {
                // A null result means no @-me message was found, and nothing is shown.
                if (data != null && isViewAttached()) {// 是否在@我
                    view.showAtMe(data);
                }
            }
        }, view);
    }

    @Nullable
    @Override
    protected Object loadData(boolean cache) throws Exception {
        // The superclass load runs first and its return value is ignored. The state returned here
        // decides the screen.
        super.loadData(cache);

        // 战队逻辑
        teamInfo = TeamInfoManager.getInstance().get(groupId);
        if (teamInfo == null) {
            // A group with no stored team fails the whole load with an exception.
            throw new Exception("战队不存在");
        }
        // Each load replaces chatManager with a new handler built from the freshly read team
        // record.
        chatManager = new GroupMessageHandler(teamInfo, view);

        // 禁言检测
        String bannedJson = SessionManager.getSelf().bannedJson;
        if (bannedJson != null) {
            List<BannedInfo> bannedInfos = BannedInfo.parserJson(bannedJson);
            for (BannedInfo info : bannedInfos) {
                // Any ban entry with limitType 4 blocks the chat. For example, entries with
                // limitType 2 and then 4 return STATE_BLACKLISTED at the second entry, before the
                // notice fetch and the later checks.
                if (info.limitType == 4) return STATE_BLACKLISTED;
            }
        }

        // Runs after the blacklist check, so a blacklisted user never triggers the notice fetch.
        checkGuildNotice();

        // Returns before the config request, so a user without a number makes no network call
        // here.
        if (SessionManager.getSelf().checkEmptyMzNumber()) return STATE_NO_MZ_NUMBER;

        // Blocking network call inside loadData(boolean). A null remainingTime is treated the same as zero.
        GroupUserConfigSettingDto groupUserConfigSettingDto =
                MzczApiService.getInstance().getGroupUserConfig(SessionManager.getSelf().uuid, groupId);
        if (groupUserConfigSettingDto.remainingTime != null && groupUserConfigSettingDto.remainingTime > 0) {
            // For example, a remainingTime of 120 posts a ban time of 120 and returns STATE_MUTED,
            // while 0 or null falls through to STATE_NORMAL.
            chatManager.postBanTime(groupUserConfigSettingDto.remainingTime);
            return STATE_MUTED;
        }

        return STATE_NORMAL;
    }

    @Override
    public void sendText(String content, @Nullable List<UserAt> atUid) {
        // The message goes out through the superclass before the statistics event is reported. The
        // image and voice overrides keep the same order.
        super.sendText(content, atUid);
        refreshMessages();
    }

    @Override
    public void sendImage(File file) {
        super.sendImage(file);
        refreshMessages();
    }

    @Override
    public void sendVoice(File file, long duration) {
        super.sendVoice(file, duration);
        refreshMessages();
    }

    @Override
    public void inviteUsers(String teamCodeStr, ArrayList<String> userId) {
        // The view's inviteUser gets null on success and the error message on failure.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().inviteTeamMembers(teamCodeStr, userId), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.inviteUser(msg);
                        }
                    }
                }));
    }


    @Override
    public void getCountDown(String teamCode, Long activityId) {
        // Fetches the activity countdown with no loading indicator. The view gets (dto, null) or
        // (null, msg).
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getTeamChatActivity(teamCode, activityId), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TeamChatActivityDto>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(TeamChatActivityDto activityBinds) {
                        if (isViewAttached()) {
                            view.getTeamCountDownResult(activityBinds, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.getTeamCountDownResult(null, msg);
                        }
                    }
                }));
    }
}
