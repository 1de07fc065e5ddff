/*
 * Group detail screen presenter. loadData(boolean) resolves the group, creates the tencent_im
 * GroupChatPresenter as chatManager, and picks the STATE_* code from the user's ban list, the
 * session and the group. It may also refresh the group notice along the way. It also finds the
 * first message that mentions the user after history loads, reports a statistics event after each
 * send, and sends member invitations. groupInfo is set in loadData(boolean) and read by every
 * other method here, so those methods require load to have succeeded.
 */
package com.weldalin.mzcz.chat.presenter;

import androidx.annotation.Nullable;
import com.sellarel.fdroid.mvp.FDActivity;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailPresenter extends GroupDetailContract.Presenter {
    /**
     * Resolved in loadData(boolean). Changed and saved again when a notice has been fetched.
     */
    private GroupInfo groupInfo;

    private void loadGroupNotice() {
        // Sends the group's code and its current newMember value. The request is bound to the
        // presenter and ends at the activity's DESTROY event.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchGroupNoticeInfo(this.groupInfo.groupCode, this.groupInfo.newMember), this), ActivityEvent.DESTROY)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupNoticeInfoDto>() {
                // start and stop are empty, so no loading indicator is shown while fetching the
                // notice.
                @Override
                public void start() {

                }

                @Override
                public void stop() {

                }

                @Override
                public void onSuccess(GroupNoticeInfoDto data) {
                    if (isViewAttached()) {
                        // Marks the notice as seen and saves it, even when data is null, so
                        // refreshNoticeIfNeeded does not fetch it again on the next load.
                        groupInfo.newMember = 2;
                        groupInfo.hasNewGroupNotice = false;
                        GroupInfoRepository.INSTANCE.saveOrUpdate(groupInfo);
                        if (data != null) {
                            // The DTO is stamped with the group code before it reaches the view.
                            data.groupCode = groupInfo.groupCode;
                            view.getNotifyInfo(data);
                        }
                    }
                }

                @Override
                public void onError(Throwable error, String msg) {
                    if (isViewAttached()) {
                        // A null notice tells the view the fetch failed.
                        view.getNotifyInfo(null);
                    }
                }
            }));
    }

    private void refreshNoticeIfNeeded() {
        // Fetches when a new notice is flagged or newMember is 1. For example, newMember 1 with no
        // flag still fetches; after success newMember is 2, so later loads fetch only when the
        // flag is set again.
        boolean hasLoad = groupInfo.hasNewGroupNotice;
        if (groupInfo.newMember == 1) {
            hasLoad = true;
        }
        if (hasLoad) {
            loadGroupNotice();
        }
    }

    private void syncGroupInfo() {
        // Only reports a group statistics event with the current context.
        StatisticsManager.getInstance().trackGroup(getContext());
    }

    @Override
    protected void onChatsLoaded() {
        super.onChatsLoaded();

        // Skips the search when the group records no mention of the user.
        if (groupInfo.atMe == null) return;
        // 查找@我的消息
        new BackgroundTask<ChatText>() {
            @Override
            public ChatText task() {
                // The search runs on the IO thread through chatManager. A null result shows
                // nothing.
                return chatManager.findAtMessage();
            }
        }.runIO(new BackgroundTask.TaskCallback<ChatText>() {
            @Override
            public void success(ChatText text) {
                if (text != null && isViewAttached()) {
                    view.showAtMe(text);
                }
            }
        }, view);
    }

    @Override
    @Nullable
    protected Object loadData(boolean reLoadReason) throws Exception {
        // Base loadData(boolean) sets groupId and registers the removal listener, so it must run first.
        super.loadData(reLoadReason);
        // Runs on the IO thread, since load calls loadData(boolean) from a BackgroundTask.
        groupInfo = GroupInfoRepository.getInstance().findOrFetch(groupId);
        if (groupInfo == null) {
            throw new Exception("群聊不存在");
        }
        // The view receives the group before chatManager exists and before any STATE_* code is
        // chosen.
        view.getGroupInfo(groupInfo);
        // Fully qualified because it has the same simple name as this package's
        // GroupChatPresenter. It is created before any early return, so every code this method
        // returns leaves chatManager set. getActivity() must be an FDActivity.
        chatManager = new com.weldalin.mzcz.lib.tencent_im.utils.GroupChatPresenter(groupInfo, view, (FDActivity) getActivity());

        // The blacklist check comes first, so a blacklisted user gets STATE_BLACKLISTED without a
        // notice refresh or a config fetch.
        String json = SessionManager.getSelf().bannedJson;
        if(json != null) {
            List<BannedInfo> bannedInfos = BannedInfo.parserJson(json);
            for (BannedInfo bannedInfo : bannedInfos) {
                // Any entry with limitType 4 is enough; the other entries are not checked.
                if (bannedInfo.limitType == 4) {
                    return STATE_BLACKLISTED;
                }
            }
        }

        refreshNoticeIfNeeded();
        // The remaining checks run in order and the first match wins: no MZ number, banned, then
        // groupStatus 2 with role 3.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            return STATE_NO_MZ_NUMBER;
        }
        if (groupInfo.bannedStatus) {
            //被禁言
            return STATE_BANNED;
        } else if (groupInfo.groupStatus == 2 && groupInfo.role == 3) {
            return STATE_NO_PERMISSION;
        }
        // Blocking server call, made only once none of the earlier checks has returned.
        GroupUserConfigSettingDto groupUserConfigSetting = MzczApiService.getInstance().fetchGroupUserConfig(SessionManager.getSelf().uuid, groupId);
        // Only a positive remaining time mutes. For example, 120 posts a ban time of 120 to
        // chatManager and returns STATE_MUTED, while null or 0 falls through to STATE_NORMAL.
        if (groupUserConfigSetting.remainingTime != null && groupUserConfigSetting.remainingTime > 0) {
            //被限时禁言
            chatManager.postBanTime(groupUserConfigSetting.remainingTime);
            return STATE_MUTED;
        }
        return STATE_NORMAL;
    }

    @Override
    public void sendText(String text, @Nullable List<UserAt> atUsers) {
        super.sendText(text, atUsers);
        // The event is reported even when super skipped the send because the view had detached.
        syncGroupInfo();
    }

    @Override
    public void sendImage(File file) {
        super.sendImage(file);
        syncGroupInfo();
    }

    @Override
    public void sendVoice(File file, long length) {
        super.sendVoice(file, length);
        syncGroupInfo();
    }

    @Override
    public void inviteUsers(String groupId, ArrayList<String> uuids) {
        // Uses the groupId argument, which shadows the field. The view gets null on success and
        // the error message on failure.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteGroupMembersAsync(groupId, uuids), this)).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupMemberInviteDto>() {

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(GroupMemberInviteDto data) {
                if (isViewAttached()) {
                    view.inviteUser(null);
                }
            }

            @Override
            public void onError(Throwable error, String msg) {
                if (isViewAttached()) {
                    view.inviteUser(msg);
                }
            }
        }));
    }
}
