/*
 * Builds a letter-indexed list of a group's role-3 members on an IO background task. Each nickname
 * is turned into toneless pinyin, and its upper-cased first letter picks a bucket in a TreeMap.
 * The buckets are then flattened in key order into the sequence header, title, members, title,
 * members. onLoadStart has to create the search header first, because every result begins with
 * that same object.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberTitleVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.PinyinUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 带有字母索引的群成员列表
 */
public class GroupMemberIndexPresenterImpl extends GroupMemberIndexContract.GroupMemberIndexPresenter {
    /**
     * Created by onLoadStart and shared as the first item of every list this presenter builds.
     */
    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        searchHeader = new GroupMemberSearchVo();
    }

    @Override
    public void loadIndexedMembers(final String groupCode) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                // Locks on the presenter instance so that overlapping loads run their builds one
                // at a time.
                synchronized (GroupMemberIndexPresenterImpl.this) {
                    List<GroupMember> list = GroupMemberCache.getInstance().findMembersByGroup(groupCode);
                    // TreeMap keeps its keys in String order, so buckets come out A to Z, and "_"
                    // (code 95) sorts after every upper-case letter (65 to 90), which puts the "#"
                    // group last.
                    Map<String, List<GroupMemberVo>> map = new TreeMap<>();
                    for (GroupMember po : list) {
                        GroupMemberVo vo = new GroupMemberVo();
                        vo.uid = po.uid;
                        vo.mz = po.mz;
                        vo.avatar = po.avatar;
                        vo.nickname = po.nickname;
                        vo.role = po.role;
                        // 有序 MAP, 用于归类列表
                        if (po.role == 3) {
                            String pinyin = PinyinUtils.toPinyinNoTone(po.nickname);
                            // An empty pinyin gives "", which fails the [A-Z] check below and
                            // lands in "_". A pinyin of "zhang" gives "Z".
                            String letter = StringUtils3.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
                            // Digits, symbols and any other first character that is not an A to Z
                            // letter are all folded into the "_" bucket.
                            if (!letter.matches("[A-Z]")) {
                                letter = "_";
                            }
                            List<GroupMemberVo> arr = map.get(letter);
                            if (arr == null) {
                                map.put(letter, arr = new ArrayList<>());
                            }
                            arr.add(vo);
                        }
                    }
                    List<BizMarker> array = new ArrayList<>();
                    array.add(searchHeader);
                    for (Map.Entry<String, List<GroupMemberVo>> e : map.entrySet()) {
                        String k = e.getKey();
                        List<GroupMemberVo> v = e.getValue();

                        GroupMemberTitleVo groupMemberTitleVo = new GroupMemberTitleVo();
                        // The "_" key is displayed as "#", and the bucket size is appended, so
                        // three members under B produce the title "B(3)".
                        groupMemberTitleVo.value = (("_".equals(k)) ? "#" : k) + "(" + v.size() + ")";
                        array.add(groupMemberTitleVo);
                        array.addAll(v);
                    }
                    return array;
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> list) {
                if (isViewAttached()) {
                    view.showMembers(list, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showMembers(null, e.getMessage());
                }
            }
        }, view);
    }
}
