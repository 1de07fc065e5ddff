/*
 * Runs the guild chat page on top of the shared group chat presenter. loadData resolves the guild,
 * builds its chat manager and picks the page state, and along the way resets unread notice flags
 * through the API when needed. Once chats load, it looks for a message that mentions the user.
 * Each send also records a group statistics event.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.FDActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.annotation.Nullable;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.lib.tencent_im.utils.GuildChatManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 公会 - 聊天.
 */
public class GuildNoticePresenter extends GuildNoticeContract.Presenter {
    /**
     * Set in loadData(boolean), which throws when the guild is missing, so later methods read it without a
     * null check.
     */
    private GuildInfo guildInfo;

    /**
     * 加载消息设置通知信息 - 用于更新消息提醒状态
     */
    private void loadNotifyInfo() {
        // Calls the notice info API with the guild code and its current newMember value. On
        // success the in-memory flags are cleared and saved to GuildCache even when the response
        // is null, so a later checkNotifyState does not repeat the call.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchGroupNoticeInfo(guildInfo.guildCode, guildInfo.newMember), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupNoticeInfoDto>() {
                    @Override public void start() {}
                    @Override public void stop() {}
                    @Override public void onSuccess(GroupNoticeInfoDto info) {
                        if (isViewAttached()) {
                            // 清理内存状态
                            guildInfo.newMember = 2;
                            guildInfo.hasNewGuildNotice = false;
                            GuildCache.INSTANCE.saveOrUpdate(guildInfo);
                            if (info != null) {
                                // 更新到页面
                                info.groupCode = guildInfo.guildCode;
                                view.getNotifyInfo(info);
                            }
                        }
                    }
                    @Override public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.getNotifyInfo(null);
                        }
                    }
                }));
    }

    /**
     * 检测消息通知状态，是否有未读公告和未读信息，若有则接口重置掉.
     */
    private void checkNotifyState() {
        boolean newState = guildInfo.hasNewGuildNotice;
        // Either flag triggers a reset. With hasNewGuildNotice false and newMember 1, newState
        // becomes true and loadNotifyInfo runs; with false and 2, nothing is sent.
        if (guildInfo.newMember == 1) newState = true;
        if (newState) loadNotifyInfo();
    }

    @Override
    protected void onChatsLoaded() {
        super.onChatsLoaded();
        // 查找@自己的消息
        if (guildInfo.atMe == null) return;
        // The search starts only when the guild has an atMe value and runs findAtMessage off the
        // main thread; a null result shows nothing.
        new BackgroundTask<ChatText>() {
            @Override
            public ChatText task() {
                return chatManager.findAtMessage();
            }
        }.runIO(new BackgroundTask.TaskCallback<ChatText>() {
            @Override public void success(ChatText at) {
                if (at != null && isViewAttached()) view.showAtMe(at);
            }
        }, view);
    }

    private void markGuildRead() {
        // Only records a group statistics event for the current context.
        StatisticsManager.getInstance().trackGroup(getContext());
    }

    @Nullable
    @Override
    protected Object loadData(boolean first) throws Exception {
        super.loadData(first);

        guildInfo = GuildCache.getInstance().findOrFetchGuild(groupId);
        // A missing guild fails loadData(boolean) with an exception instead of a status code.
        if (guildInfo == null) throw new Exception("公会不存在");
        // The chat manager needs the resolved guild, the view and the activity, which must be an
        // FDActivity. It is built before any state check, so a chat manager exists whichever state
        // is returned.
        chatManager = new GuildChatManager(guildInfo, view, (FDActivity) getActivity());

        String bannedJson = SessionManager.getSelf().bannedJson;
        // A banned-info entry with limitType 4 wins over every other state. It returns before
        // checkNotifyState, so a blacklisted user does not reset notice flags here.
        if (bannedJson != null) {
            List<BannedInfo> bannedInfoList = BannedInfo.parserJson(bannedJson);
            for (BannedInfo info : bannedInfoList) {
                if (info.limitType.intValue() == 4) {
                    return STATE_BLACKLISTED;
                }
            }
        }

        // Notice flags are reset before the ban, permission and mute checks, so a banned or muted
        // member still clears them.
        checkNotifyState();
        if (guildInfo.bannedStatus) {
            return STATE_BANNED; // 已封禁
        }
        // The checks run in order: banned, then guildStatus 2 with role 3, then the mute lookup.
        // The first match decides the returned state.
        if (guildInfo.guildStatus == 2 && guildInfo.role == 3) {
            return STATE_NO_PERMISSION;
        }
        // The user config is fetched synchronously inside loadData. A remainingTime of 120 posts
        // that time to the chat manager and returns STATE_MUTED, while null or 0 falls through to
        // STATE_NORMAL.
        GroupUserConfigSettingDto config = MzczApiService.getInstance().fetchGroupUserConfig(SessionManager.getSelf().uuid, groupId);
        if (config.remainingTime != null && config.remainingTime > 0) {
            chatManager.postBanTime(config.remainingTime);
            return STATE_MUTED;
        }

        return STATE_NORMAL;
    }

    @Override
    public void sendText(String content, @Nullable List<UserAt> userAts) {
        super.sendText(content, userAts);
        // Each send delegates to the base presenter first and then records the statistics event.
        markGuildRead();
    }

    @Override
    public void sendImage(File file) {
        super.sendImage(file);
        markGuildRead();
    }

    @Override
    public void sendVoice(File file, long duration) {
        super.sendVoice(file, duration);
        markGuildRead();
    }

    @Override
    public void inviteUsers(String groupId, ArrayList<String> userIds) {
        // Uses bindLifecycle with no observeOn, so callbacks run on the thread the upstream emits
        // on; loading is shown for the request's duration.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteUsers(groupId, userIds), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    @Override public void stop() {
                        hideLoading();
                    }
                    @Override public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.inviteUser(message);
                        }

                    }
                }));
    }
}
