/*
 * Presents the member management list. It builds an alphabetically sectioned list of cached guild
 * members and loads it on a background task together with the current user's own member record. It
 * also sends a removal request for selected members. The list puts both role 1 and role 2 under
 * the top title, sorted by role, and groups the rest by the pinyin initial of their nickname.
 * onLoadStart must run before loadMembers, or the row inserted at the top is null.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.PinyinUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 公会成员管理
 */
public class GuildMemberManagePresenter extends GuildMemberListContract2.Presenter {

    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        searchHeader = new GroupMemberSearchVo();
    }

    public static List<BizMarker> listMembers(String guildCode) {
        return buildMemberList(guildCode, null);
    }

    @Override
    public void deleteMembers(String guildCode, List<String> uids) {
        // On success the uids are echoed back from the request, so the view gets exactly the list
        // it asked to delete; on failure it gets null and the error text.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().removeGuildMembers(guildCode, uids, 2), this))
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
                            view.deleteMember(uids, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorText) {
                        if (isViewAttached()) {
                            view.deleteMember(null, errorText);
                        }
                    }
                }));
    }

    @Override
    public void loadMembers(String guildCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GuildMember, List<BizMarker>>>() {
            @Override
            public BackgroundTask.ResultPair<GuildMember, List<BizMarker>> task() {
                // Looks up the signed-in user's own record in this guild, not the guild owner's,
                // and returns it to the view as the first result.
                GuildMember owner = GuildMemberCache.getInstance().findMember(guildCode, SessionManager.getSelf().uuid);
                List<BizMarker> viewItems = listMembers(guildCode);
                // 添加搜索框
                viewItems.add(0, searchHeader);
                return ResultPair.of(owner, viewItems);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GuildMember, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GuildMember, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // A throwable without a message leaves the error text null too.
                    view.showMembers(null, null, error.getMessage());
                }
            }
        }, view);
    }

    /**
     * Groups the same way as GuildMemberListPresenter2.buildMemberList, except that role 2 joins
     * role 1 at the top. Skips the member whose uid equals a non-null ignoreUid. Initials that are
     * not letters are keyed "_", which sorts after "Z" in the TreeMap and is shown as "#".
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

            if (po.role == 1 || po.role == 2) {
                // 正副会长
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
        // Sorting by role puts role 1 before role 2; roles 2, 1, 2 in cache order become 1, 2, 2,
        // and the stable sort keeps equal roles in their cache order.
        Collections.sort(owner, (o1, o2) -> o1.role.compareTo(o2.role));
        viewItems.addAll(owner);
        // Each section title shows its key and member count, for example "B(3)"; no section is
        // ever empty, because a key is added only together with a member.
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
}
