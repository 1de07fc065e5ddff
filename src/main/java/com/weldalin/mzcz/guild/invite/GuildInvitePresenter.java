/*
 * Builds the grouped member list for inviting guild members to the SpellingGuildRoom that
 * SpellingController currently holds, sends a single invite through the API, and posts a group
 * invite message to the guild's IM conversation. loadMembers and invite run on background tasks,
 * while sendSpellingInvite reports through the IM SDK's callback. onLoadStart must run before
 * loadMembers, which puts the search row created there at the top of every list. invite and
 * sendSpellingInvite cast the current game to SpellingGuildRoom, so a guild room must be active
 * when they are called.
 */
package com.weldalin.mzcz.guild.invite;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingGroupInvite;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildInvitePresenter extends GuildInviteContract.Presenter {
    // 在线成员页的搜索
    private GroupMemberSearchVo searchVo;

    @Override
    public void onLoadStart() {
        searchVo = new GroupMemberSearchVo();
    }

    @Override
    public void loadMembers(String guildCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public ResultPair<GuildInfo, List<BizMarker>> task() throws Exception {
                GuildInfo guild = GuildCache.getInstance().findOrFetchGuild(guildCode);
                // 在线成员
                PageList<SpellingUserDto> pageList = MzczApiService.getInstance()
                        .fetchSpellingUsers(
                                3,
                                SpellingController.getInstance().getGame().getTitle(),
                                1, GuildMemberCache.getInstance().findByGuildCode(guildCode).size());
                List<BizMarker> list = buildMemberList(guildCode, pageList.list);
                // 搜索
                list.add(0, searchVo);

                return ResultPair.of(guild, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GuildInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // A failure clears both guild and list and passes the exception message.
                    view.showMembers(null, null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void sendSpellingInvite(String gid) {
        // 当前公会联合征文
        SpellingGuildRoom room = (SpellingGuildRoom) SpellingController.getInstance().getGame();
        SpellingPatternParam param = room.getPatternParam();

        SpellingEvent bean = new SpellingGroupInvite(
                param.getMessagePattern(),
                room.getUserId(),
                room.getCurrentCode(),
                1,
                room.getRoomName(),
                room.getDescription(),
                room.getInfo(),
                room.getTitle(),
                room.getMode(),
                room.getWordCount(),
                SessionManager.getSelf().uuid
        );
        // The guild chat is a group conversation looked up by gid; the invite goes out as a custom
        // message holding the event's JSON.
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, gid);
        conversation.sendMessage(
                MessageBuilder.customMessage(bean.toJson()),
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onSuccess(TIMMessage message) {
                        if (isViewAttached()) {
                            view.sendSpellingInvite(null);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (isViewAttached()) {
                            // The failure text carries the IM error code and description.
                            view.sendSpellingInvite("邀请失败：" + code + ",原因：" + desc);
                        }
                    }
                });
    }

    /**
     * 组装成员UI数据
     */
    private List<BizMarker> buildMemberList(String guildCode, List<SpellingUserDto> userDtos) {
        // 在线成员
        Map<String, Integer> online = new HashMap<>();
        // A uid present in this map counts as online; the value is its showStatus.
        for (SpellingUserDto dto : userDtos) {
            online.put(dto.userUuid, dto.showStatus);
        }
        List<BizMarker> data = new ArrayList<>();

        List<UserInvite> listOnline = null;
        List<UserInvite> listOffline = null;
        List<GuildMember> members = GuildMemberCache.getInstance().findByGuildCode(guildCode);
        for (GuildMember member : members) {
            // The current user is left out, so they never appear as an invitee.
            if (SessionManager.isCurrentUser(member.uid)) continue;
            Integer showStatus = online.get(member.uid);
            UserInvite bean = new UserInvite();
            bean.uid = member.uid;
            bean.avatar = member.avatar;
            bean.nickname = member.nickname;
            bean.userType = member.userType;
            bean.levelUrl = "";//成员无等级标签
            // Members absent from the online list get status 0.
            bean.status = showStatus == null ? 0 : showStatus;
            bean.mzOpenId = member.mz;
            // 非会长归类为在线、不在线
            // 会长单独列在最前（列表中第一个）
            bean.guildRole = member.role;
            // Role 1 members are added to data during the loop, while the online and offline
            // groups are appended after it, so they come first, each with its own header. Example:
            // A role 1 online, B online, C and D offline gives ["会长·在线" header, A, "在线的成员(1)", B,
            // "不在线的成员(2)", C, D], and loadMembers then puts the search row ahead of these.
            if (member.role == 1) {
                GroupMemberTitleVo title = new GroupMemberTitleVo();
                title.value = "会长·" + (showStatus != null ? "在线" : "不在线");
                data.add(title);
                data.add(bean);
            } else if (showStatus != null) {
                if (listOnline == null) listOnline = new ArrayList<>();
                listOnline.add(bean);
            } else {
                if (listOffline == null) listOffline = new ArrayList<>();
                listOffline.add(bean);
            }
        }

        // The lists stay null when no member falls in them, so an empty group gets no header; the
        // counts exclude role 1 members and the current user.
        if (listOnline != null) {
            GroupMemberTitleVo title = new GroupMemberTitleVo();
            title.value = "在线的成员(" + listOnline.size() + ")";
            data.add(title);

            data.addAll(listOnline);
        }
        if (listOffline != null) {
            GroupMemberTitleVo title = new GroupMemberTitleVo();
            title.value = "不在线的成员(" + listOffline.size() + ")";
            data.add(title);
            data.addAll(listOffline);
        }
        return data;
    }

    @Override
    public void invite(UserInvite bean) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Checked first so no room data is read and no request is made without a network;
                // a failure reaches fail with its message.
                NetworkUtils.checkNetwork();
                // 当前公会联合征文
                SelfInfo self = SessionManager.getSelf();
                SpellingGuildRoom room = (SpellingGuildRoom) SpellingController.getInstance().getGame();
                // Combines room fields, the sender's uuid and nickname, and the invitee's uid and
                // nickname from bean into one request.
                SpellingEventInvite params = new SpellingEventInvite(
                        room.getPatternParam().getMessagePattern(),
                        room.getUserId(),
                        room.getCurrentCode(),
                        1,
                        room.getRoomName(),
                        room.getDescription(),
                        room.getInfo(),
                        room.getTitle(),
                        room.getMode(),
                        room.getWordCount(),
                        self.uuid,
                        self.nickname,
                        false,
                        bean.uid,
                        bean.nickname,
                        room.getMaxPlayer());
                MzczApiService.getInstance().sendSpellingInvite(params);
                // The task has no value to return, so the shared VoidResult instance marks
                // completion.
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    // The same bean is returned in both outcomes so the view can tell which row
                    // the result belongs to.
                    view.invite(bean, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.invite(bean, t.getMessage());
                }
            }

            @Override
            public void start() {
                // Loading is shown for the duration of the task through start and stop.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }
}
