/*
 * Builds the sectioned lists of guild members and runs the related loads and the invitation
 * request. Members come from the local member cache and are copied into view objects. They are
 * then grouped under title rows, either by online status using an online list fetched from the
 * API, or alphabetically by the pinyin initial of the nickname. Both loads run on a background
 * task, prepend the shared search row and hand the guild info plus rows to the view, or null
 * values and the error message on failure. onLoadStart must run before any load, or a null row is
 * inserted.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.PinyinUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GuildMemberListPresenter2 extends GuildInviteContract.Presenter {

    /**
     * A single search row instance, created in onLoadStart and inserted at the top of every list
     * that this presenter loads.
     */
    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        searchHeader = new GroupMemberSearchVo();
    }

    /**
     * Mutates onlineMembers: each match is removed so later members scan a shorter list, which
     * leaves only online users absent from the cache. Role 3 members are split into online and
     * offline sections; every other role goes into the top section, whose title says online if any
     * of them is. Example: cached A (role 1, online), B (role 3, online), C (role 3, offline)
     * gives [会长·在线, A, 在线的成员(1), B, 不在线的成员(1), C].
     */
    private List<BizMarker> buildOnlineMemberList(String guildCode, List<? extends GroupMemberDto> onlineMembers) {
        List<BizMarker> viewItems = new ArrayList<>();
        List<GuildMember> members = GuildMemberCache.getInstance().findByGuildCode(guildCode);
        List<GuildMemberVo> owner = new ArrayList<>();
        List<GuildMemberVo> onLineMemberVOs = new ArrayList<>();
        List<GuildMemberVo> memberVOs = new ArrayList<>();
        boolean isOwnerOnLine = false;
        for (int j = 0; j < members.size(); j++) {
            GuildMember po = members.get(j);
            GuildMemberVo vo = new GuildMemberVo();
            vo.uid = po.uid;
            vo.mz = po.mz;
            vo.avatar = po.avatar;
            vo.nickname = po.nickname;
            vo.role = po.role;
            for (int i = 0; i < onlineMembers.size(); i++) {
                if (onlineMembers.get(i).userUuid.equals(vo.uid)) {
                    vo.onlineStatus = true;
                    onlineMembers.remove(i);
                    break;
                }
            }
            if (po.role == 3) {
                if (vo.onlineStatus) {
                    onLineMemberVOs.add(vo);
                } else {
                    memberVOs.add(vo);
                }
            } else {
                isOwnerOnLine = isOwnerOnLine || vo.onlineStatus;
                owner.add(vo);
            }
        }

        // ------------------ 构建头部 ---------------
        GroupMemberTitleVo ownerTitle = new GroupMemberTitleVo();
        if (isOwnerOnLine) {
            ownerTitle.value = "会长·在线";
        } else {
            ownerTitle.value = "会长";
        }
        // The top title is always added, even when every member has role 3; the online and offline
        // sections appear only when they are non-empty.
        viewItems.add(0, ownerTitle);
        viewItems.addAll(owner);
        if (CollectionUtils.isCollectionNotEmpty(onLineMemberVOs)) {
            GroupMemberTitleVo onLineTitle = new GroupMemberTitleVo();
            onLineTitle.value = "在线的成员(" + onLineMemberVOs.size() + ")";
            viewItems.add(onLineTitle);
            viewItems.addAll(onLineMemberVOs);
        }
        if (CollectionUtils.isCollectionNotEmpty(memberVOs)) {
            GroupMemberTitleVo memberTitle = new GroupMemberTitleVo();
            memberTitle.value = "不在线的成员(" + memberVOs.size() + ")";
            viewItems.add(memberTitle);
            viewItems.addAll(memberVOs);
        }
        return viewItems;
    }

    /**
     * Builds the alphabetical list with no member excluded.
     */
    public static List<BizMarker> listMembers(String guildCode) {
        return buildMemberList(guildCode, null);
    }

    @Override
    public void loadMembers(String guildCode) {
        // The cache lookups run inside the background task, and the callback reports to the view
        // only if it is still attached.
        new BackgroundTask<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public BackgroundTask.ResultPair<GuildInfo, List<BizMarker>> task() {
                GuildInfo guildInfo = GuildCache.getInstance().findOrFetchGuild(guildCode);
                List<BizMarker> viewItems = listMembers(guildCode);
                // 添加搜索框
                viewItems.add(0, searchHeader);
                return ResultPair.of(guildInfo, viewItems);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GuildInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // If the throwable has no message, the view receives null for the error text
                    // as well as for both results.
                    view.showMembers(null, null, error.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void loadGuildInfo(String guildCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public BackgroundTask.ResultPair<GuildInfo, List<BizMarker>> task() throws Exception {
                // The online list is fetched from the API before the cached guild and members are
                // read, and buildOnlineMemberList consumes it and removes entries from it.
                List<GuildMemberDto> onlineMembers = MzczApiService.getInstance().fetchGuildMembers(guildCode, 2, 1).list;
                GuildInfo guildInfo = GuildCache.getInstance().findOrFetchGuild(guildCode);
                List<BizMarker> viewItems = buildOnlineMemberList(guildCode, onlineMembers);
                // 添加搜索框
                viewItems.add(0, searchHeader);
                return ResultPair.of(guildInfo, viewItems);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GuildInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GuildInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showMembers(null, null, error.getMessage());
                }
            }

            // Overridden with an empty body, so nothing runs when this task begins, unlike
            // loadMembers, which keeps the callback's default start.
            @Override
            public void start() {
            }
        }, view);
    }

    /**
     * Groups cached members and skips the one whose uid equals ignoreUid when ignoreUid is
     * non-null. Role 1 goes under the owner title; everyone else is keyed by the uppercased first
     * letter of the nickname's toneless pinyin. Anything outside A to Z, including an empty
     * pinyin, is keyed "_" and titled "#". TreeMap orders the keys, and because '_' sorts after
     * 'Z' the "#" section comes last. Example: keys "L", "A" and "_" with one member each produce
     * titles A(1), L(1), #(1) in that order.
     */
    public static List<BizMarker> buildMemberList(String guildCode, String ignoreUid) {
        List<GuildMember> members = GuildMemberCache.getInstance().findByGuildCode(guildCode);
        List<GuildMemberVo> owner = new ArrayList<>();
        Map<String, List<GuildMemberVo>> map = new TreeMap<>();
        for (GuildMember po : members) {
            GuildMemberVo vo = new GuildMemberVo();
            if (ignoreUid != null && ignoreUid.equals(po.uid)) {
                continue;
            }
            vo.uid = po.uid;
            vo.mz = po.mz;
            vo.avatar = po.avatar;
            vo.nickname = po.nickname;
            vo.role = po.role;

            if (po.role == 1) {
                // 会长
                owner.add(vo);
            } else {
                String pinyin = PinyinUtils.toPinyinNoTone(po.nickname);
                String initial = StringUtils3.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
                if (!initial.matches("[A-Z]")) {
                    initial = "_";
                }
                List<GuildMemberVo> vos = map.get(initial);
                if (vos == null) {
                    vos = new ArrayList<>();
                    map.put(initial, vos);
                }
                vos.add(vo);
            }
        }

        List<BizMarker> viewItems = new ArrayList<>();
        GroupMemberTitleVo ownerTitle = new GroupMemberTitleVo();
        ownerTitle.value = "会长";
        viewItems.add(ownerTitle);
        // Every entry here has role 1 and the sort is stable, so owners keep their cache order.
        Collections.sort(owner, (o1, o2) -> o1.role.compareTo(o2.role));
        viewItems.addAll(owner);
        for (Map.Entry<String, List<GuildMemberVo>> entry : map.entrySet()) {
            String key = entry.getKey();
            List<GuildMemberVo> vos = entry.getValue();
            GroupMemberTitleVo title = new GroupMemberTitleVo();
            title.value = ("_".equals(key) ? "#" : key) + "(" + vos.size() + ")";
            viewItems.add(title);
            viewItems.addAll(vos);
        }
        return viewItems;
    }

    @Override
    public void inviteMembers(String guildCode, List<String> uids) {
        // Loading is shown and hidden around the request; on success the view gets null, on
        // failure the error text.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteUsers(guildCode, uids), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorText) {
                        if (isViewAttached()) {
                            view.inviteUser(errorText);
                        }
                    }
                }));
    }
}
