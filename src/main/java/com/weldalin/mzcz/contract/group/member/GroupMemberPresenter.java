/*
 * Builds the rows of a group member screen, mixing section titles, member rows and a search
 * header, and handles inviting users to the group. loadGroupInfo groups members from the local
 * member cache under a managers title and then under first-letter titles, while refreshMembers
 * fetches the online members from the server and splits the cached members into online managers,
 * online members and offline members. Both run on a background task, place the shared searchHeader
 * at the top, and deliver the group info with the rows to the view. onLoadStart must run before
 * either, since it creates that header.
 */
package com.weldalin.mzcz.contract.group.member;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.PinyinUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 成员列表
 **/
public class GroupMemberPresenter extends GroupInviteContract.GroupInvitePresenter {
    /**
     * Created by onLoadStart and inserted at index 0 of each list sent to the view; if onLoadStart
     * has not run, a null row is inserted there instead.
     */
    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        // A new header object each time loading starts, shared by every list built afterwards.
        searchHeader = new GroupMemberSearchVo();
    }

    /**
     * Matches each cached member against the online list by uuid and returns titled sections:
     * online managers, online members, then offline members. Example: five cached members, with
     * one role-1 member and one role-3 member online, yields "(1)", "(1)" and "(3)" titles. The
     * caller's onlineList is shortened as matches are removed.
     */
    private List<BizMarker> buildOnlineOfflineList(String groupCode, List<GroupMemberDto> onlineList) {
        List<BizMarker> list = new ArrayList<>();

        // 遍历全部成员
        List<GroupMember> allMemberList = GroupMemberCache.getInstance().findMembersByGroup(groupCode);
        // 在线
        List<BizMarker> onlineAdmins = new ArrayList<>();
        List<BizMarker> onlineMembers = new ArrayList<>();
        // 离线
        List<BizMarker> offlineMembers = new ArrayList<>();
        // Every member in the cache yields one row, whatever its role.
        for (int i = 0; i < allMemberList.size(); i++) {
            GroupMember m = allMemberList.get(i);
            GroupMemberVo vo = new GroupMemberVo();
            vo.uid = m.uid;
            vo.mz = m.mz;
            vo.avatar = m.avatar;
            vo.nickname = m.nickname;
            vo.role = m.role;
            // 是否在线
            for (int j = 0; j < onlineList.size(); j++) {
                // Removing the matched entry means each online record marks at most one member and
                // later scans get shorter; indexing stays valid because the loop breaks right
                // after the removal.
                if (onlineList.get(j).userUuid.equals(m.uid)) {
                    vo.onlineStatus = true;
                    // 已匹配，移除
                    onlineList.remove(j);
                    break;
                }
            }
            // Only role 3 counts as a plain member; any other role is placed with the managers.
            if (m.role == 3) {  // 成员
                if (vo.onlineStatus) {  // 在线
                    onlineMembers.add(vo);
                } else {  // 不在线
                    offlineMembers.add(vo);
                }
            } else { // 管理员
                if (vo.onlineStatus) {  // 在线
                    onlineAdmins.add(vo);
                } else {  // 不在线
                    // Offline managers join the offline section rather than a manager section of
                    // their own.
                    offlineMembers.add(vo);
                }
            }
        }

        {   // 按在线，离线，区分
            GroupMemberTitleVo vo = new GroupMemberTitleVo();
            // The managers title is always added, even with a count of zero, while the two
            // sections below appear only when they have rows.
            vo.value = "在线的群主/管理员(" + onlineAdmins.size() + ")";
            list.add(0, vo);
            list.addAll(onlineAdmins);
            if (CollectionUtils.isNotEmpty(onlineMembers)) {
                vo = new GroupMemberTitleVo();
                vo.value = "在线的成员(" + onlineMembers.size() + ")";
                list.add(vo);
                list.addAll(onlineMembers);
            }
            if (CollectionUtils.isNotEmpty(offlineMembers)) {
                vo = new GroupMemberTitleVo();
                vo.value = "不在线的成员(" + offlineMembers.size() + ")";
                list.add(vo);
                list.addAll(offlineMembers);
            }
        }
        return list;
    }

    /**
     * 按字母排序
     */
    public static List<BizMarker> listGroupMembers(String groupCode) {
        // Passing null excludes nobody, so every cached member is listed.
        return buildAlphabetList(groupCode, null);
    }

    @Override
    public void loadGroupInfo(String groupCode) {
        // Building the list reads the cache and may fetch group info, so it runs on the IO path
        // and the result is delivered through the callback below.
        new BackgroundTask<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {
            @Override
            public ResultPair<GroupInfo, List<BizMarker>> task() {
                GroupInfo info = GroupInfoRepository.getInstance().findOrFetch(groupCode);
                List<BizMarker> list = listGroupMembers(groupCode);
                // buildAlphabetList returns a fresh ArrayList, so inserting the header at index 0
                // does not touch shared data.
                list.add(0, searchHeader);  // 添加搜索
                return ResultPair.of(info, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GroupInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showMembers(null, null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void refreshMembers(String groupCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {
            @Override
            public ResultPair<GroupInfo, List<BizMarker>> task() throws Exception {
                // The online list is fetched synchronously inside the task, and task() declares
                // throws Exception so a failure of that call leaves the task instead of being
                // caught here.
                List<GroupMemberDto> onlineList = MzczApiService.getInstance().fetchGroupMembers(groupCode, 2, 1).list;
                GroupInfo info = GroupInfoRepository.getInstance().findOrFetch(groupCode);
                // The fetched list is consumed by the split, since matched entries are removed
                // from it.
                List<BizMarker> list = buildOnlineOfflineList(groupCode, onlineList);
                list.add(0, searchHeader);  // 添加搜索
                return ResultPair.of(info, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GroupInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showMembers(null, null, t.getMessage());
                }
            }

            // An empty start overrides whatever the base callback does when the task begins.
            @Override
            public void start() {
            }
        }, view);
    }

    /**
     * 构建备选成员列表
     * @param groupCode 小组code
     * @param exceptUid 除外用户
     * @return 用户Vo
     */
    public static List<BizMarker> buildAlphabetList(String groupCode, String exceptUid) {
        // 按字母排序
        List<GroupMember> allMemberList = GroupMemberCache.getInstance().findMembersByGroup(groupCode);
        List<GroupMemberVo> admins = new ArrayList<>(); // 群主/管理员
        Map<String, List<GroupMemberVo>> sorted = new TreeMap<>(); // 字母排序
        for (GroupMember m : allMemberList) {
            GroupMemberVo vo = new GroupMemberVo();
            // Skipped before any field is copied, so the excluded user appears in no section and
            // no count.
            if (exceptUid != null && exceptUid.equals(m.uid)) {
                // 除外用户
                continue;
            }
            vo.uid = m.uid;
            vo.mz = m.mz;
            vo.avatar = m.avatar;
            vo.nickname = m.nickname;
            vo.role = m.role;

            // Roles 1 and 2 form the managers section; every other role is filed under a letter.
            if (m.role == 1 || m.role == 2) {  // 群主/管理员
                admins.add(vo);
            } else { // 按字母排序
                // The nickname's first pinyin letter, uppercased, becomes the key; an empty result
                // or anything outside A to Z becomes "_". Example: a nickname whose pinyin starts
                // with "w" is filed under "W", one starting with a digit under "_".
                String letter = PinyinUtils.toPinyinNoTone(m.nickname);
                letter = StringUtils3.isEmpty(letter) ? "" : letter.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]") == false) letter = "_"; // 非 A-Z 归为 #
                // Members are appended to their letter bucket in cache order; nothing sorts within
                // a bucket.
                List<GroupMemberVo> group = sorted.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    sorted.put(letter, group);
                }
                group.add(vo);
            }
        }

        List<BizMarker> list = new ArrayList<>();
        {   // 先添加群主/管理员
            GroupMemberTitleVo item = new GroupMemberTitleVo();
            item.value = "群主/管理员(" + admins.size() + ")";
            list.add(item);
            // Managers are ordered by ascending role, so role 1 comes before role 2.
            Collections.sort(admins, (lhs, rhs) -> {
                return lhs.role.compareTo(rhs.role);
            });
            list.addAll(admins);
        }
        // TreeMap iterates keys in ascending order, and "_" sorts after "A" to "Z", so the group
        // shown as "#" always comes last.
        Set<Map.Entry<String, List<GroupMemberVo>>> set = sorted.entrySet();
        for (Map.Entry<String, List<GroupMemberVo>> entry : set) {
            String firstLetter = entry.getKey();
            List<GroupMemberVo> group = entry.getValue();
            {   // 字母标题
                GroupMemberTitleVo item = new GroupMemberTitleVo();
                firstLetter = "_".equals(firstLetter) ? "#" : firstLetter;
                item.value = firstLetter + "(" + group.size() + ")";
                list.add(item);
            }
            {   // 成员列表
                list.addAll(group);
            }
        }
        return list;
    }


    @Override
    public void inviteMembers(String groupCode, List<String> uids) {
        // The invite request is bound both to this presenter and to the lifecycle, and it shows
        // the loading indicator for its duration.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteGroupMembersAsync(groupCode, uids), this))
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupMemberInviteDto>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(GroupMemberInviteDto o) {
                if (isViewAttached()) {
                    view.inviteUser(null);
                    // resultCode 3 still counts as success, so inviteUser(null) is called first
                    // and the server's desc is then shown as a tip.
                    if (o.resultCode == 3) {
                        view.showTips(o.desc);
                    }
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
}
