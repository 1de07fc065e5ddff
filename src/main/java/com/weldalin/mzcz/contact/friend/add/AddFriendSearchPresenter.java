/*
 * Backs the find-people-and-groups screen with three paged loaders: a user search, a group search
 * and a list of recommended groups. Each runs its network work inside a BackgroundTask, converts
 * the returned DTOs into list items, and delivers them through a LifecycleSubscriber wrapped by
 * MzczApiService, with a null list and a message on failure. Three flags remember whether the last
 * page fetched had a successor, so a request for page 2 or later short-circuits once the server
 * said there is no more. Page 1 of each loader adds header items before the results.
 */
package com.weldalin.mzcz.contact.friend.add;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.UserSearchDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupRecommendDto;
import com.weldalin.mzcz.data.bean.vo.AddFriendVo;
import com.weldalin.mzcz.data.bean.vo.AddGroupVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendChatVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendClassifyVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendTitleVo;
import com.weldalin.mzcz.data.binder.AddFriendOrGroupHeaderBinder;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功用：添加好友或群聊的查询实现类 <br/>
 */
public class AddFriendSearchPresenter extends AddFriendContract.AddFriendBasePresenter {
    /**
     * Each flag is written from the background task with the latest page's hasNextPage and read on
     * the next call. There is one flag per loader, shared across keywords, so a new search should
     * start at page 1, which always queries and resets it.
     */
    private boolean hasMoreUsers;
    private boolean hasMoreGroups;
    private boolean hasMoreRecommend;

    @Override
    public void searchUsers(String keyword, int page) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                // A later page after the last one yields an empty list without touching the
                // network, so the view still gets showList with no items.
                if (page > 1 && !hasMoreUsers)
                    return Collections.emptyList();

                // blockingFirst waits on the worker thread for the first emitted page; each page
                // holds 20 results.
                PageList<UserSearchDto> pageList = MzczApiService.getInstance().searchUsers(keyword, page, 20).blockingFirst();
                hasMoreUsers = pageList.hasNextPage;

                List<BizMarker> items = new ArrayList<>(pageList.size);
                // The header precedes results only on page 1, and it is added even when the search
                // finds no users.
                if (page == 1)
                    items.add(new AddFriendOrGroupHeaderBinder.Bean("搜索到的用户"));
                if (CollectionUtils.isCollectionNotEmpty(pageList.list)) {
                    AddFriendVo vo;
                    Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                    for (UserSearchDto dto : pageList.list) {
                        vo = new AddFriendVo();
                        vo.uid = dto.userUuid;
                        vo.avatar = dto.imageUrl;
                        // The id is merged into the visible text only when it contains the
                        // keyword, so it can be highlighted; otherwise it goes to vo.mz and the
                        // value is just the nickname. For keyword "ab", nickname "Tabby" and id
                        // "x9", the value is "Tabby", mz is "x9" and the highlight is [1, 3].
                        if (StringUtils3.hasText(dto.mzOpenId)) {
                            if (dto.mzOpenId.contains(keyword)) {
                                vo.value = String.format("%s（%s）", dto.nickName, dto.mzOpenId);
                            } else {
                                vo.value = dto.nickName;
                                vo.mz = dto.mzOpenId;
                            }
                        } else {
                            vo.value = dto.nickName;
                        }
                        vo.signature = dto.signature;
                        vo.userType = dto.userType;
                        vo.userVImage = dto.authenticationImage;

                        // Highlights are computed on the final display text, including any
                        // appended id, as [start, end) spans; highlight stays null when nothing
                        // matches.
                        Matcher matcher = pattern.matcher(vo.value);
                        while (matcher.find()) {
                            if (vo.highlight == null) vo.highlight = new ArrayList<>();
                            vo.highlight.add(new Integer[]{matcher.start(), matcher.end()});
                        }

                        items.add(vo);
                    }
                }
                return items;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onSuccess(List<BizMarker> bizMarkers) {
                if (isViewAttached()) view.showList(bizMarkers, null);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isViewAttached()) view.showList(null, errorMsg);
            }
        }), view);
    }

    @Override
    public void searchGroups(String keyword, int page) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                if (page > 1 && !hasMoreGroups)
                    return Collections.emptyList();

                // Unlike searchUsers, this call returns the page directly, with 20 groups per
                // page.
                PageList<GroupInfoDto> pageList = MzczApiService.getInstance().fetchGroupsByKeyword(keyword, page, 20);
                hasMoreGroups = pageList.hasNextPage;

                List<BizMarker> items = new ArrayList<>(pageList.size);
                if (page == 1)
                    items.add(new AddFriendOrGroupHeaderBinder.Bean("搜索到的群聊"));
                if (CollectionUtils.isCollectionNotEmpty(pageList.list)) {
                    AddGroupVo vo;
                    Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                    for (GroupInfoDto dto : pageList.list) {
                        vo = new AddGroupVo();
                        vo.groupCode = dto.groupCode;
                        vo.groupNum = dto.groupNum;
                        vo.groupAvatar = dto.groupImg;
                        vo.groupCount = dto.memberCnt;
                        // Same rule as for users: keyword "88" with name "Chess" and number "8801"
                        // gives "Chess（8801）" and a span [6, 8].
                        if (dto.groupNum.contains(keyword)) {
                            vo.groupName = String.format("%s（%s）", dto.groupName, dto.groupNum);
                        } else {
                            vo.groupName = dto.groupName;
                        }
                        Matcher matcher = pattern.matcher(vo.groupName);
                        while (matcher.find()) {
                            if (vo.highlight == null) vo.highlight = new ArrayList<>();
                            vo.highlight.add(new Integer[]{matcher.start(), matcher.end()});
                        }
                        items.add(vo);
                    }
                }
                return items;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onSuccess(List<BizMarker> bizMarkers) {
                if (isViewAttached()) view.showList(bizMarkers, null);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isViewAttached()) view.showList(null, errorMsg);
            }
        }), view);
    }


   /**
     * 推荐群列表
     *
     */
    @Override
    public void loadRecommendGroups(int page) {
        // This check runs on the calling thread before any task starts, and it reports an empty
        // list with a null error instead of fetching.
        if (page > 1 && !hasMoreRecommend) {
            if (isViewAttached()) view.showRecommendGroups(Collections.emptyList(), null);
            return;
        }

        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                List<BizMarker> bizMarkers = new ArrayList<>();
                // 只在第一页显示分类
                if (page == 1) {
                    GroupFindRecommendTitleVo groupFindRecommendTitleVo1 = new GroupFindRecommendTitleVo();
                    groupFindRecommendTitleVo1.titleName = "热门分类";
                    bizMarkers.add(groupFindRecommendTitleVo1);

                    GroupFindRecommendClassifyVo groupFindRecommendClassifyVo = new GroupFindRecommendClassifyVo();
                    // The category request runs on page 1 only, before the recommendation page; if
                    // it throws, that page's recommendations are not fetched either.
                    groupFindRecommendClassifyVo.classifyItemVos = MzczApiService.getInstance().fetchRecommendClassify();
                    bizMarkers.add(groupFindRecommendClassifyVo);


                    GroupFindRecommendTitleVo groupFindRecommendTitleVo2 = new GroupFindRecommendTitleVo();
                    groupFindRecommendTitleVo2.titleName = "推荐的群";
                    bizMarkers.add(groupFindRecommendTitleVo2);
                }

                PageList<GroupRecommendDto> pageList = MzczApiService.getInstance().fetchGroupRecommends(page);
                List<GroupRecommendDto> list = pageList.list;
                // Set only after the fetch returns, so a failed page leaves the previous value in
                // place.
                hasMoreRecommend = pageList.hasNextPage;
                List<GroupFindRecommendChatVo> chatItems = new ArrayList<>(list.size());
                // Each recommendation maps field by field into a chat item, keeping the user's
                // apply status from userAddStatus.
                for (GroupRecommendDto dto : list) {
                    GroupFindRecommendChatVo vo = new GroupFindRecommendChatVo();
                    vo.groupCode = dto.groupCode;
                    vo.groupIcon = dto.groupImg;
                    vo.groupName = dto.groupName;
                    vo.groupMemberNum = dto.memberCnt;
                    vo.groupApplyStatus = dto.userAddStatus;
                    chatItems.add(vo);
                }
                bizMarkers.addAll(chatItems);
                return bizMarkers;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onSuccess(List<BizMarker> bizMarkers) {
                if (isViewAttached()) view.showRecommendGroups(bizMarkers, null);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isViewAttached()) view.showRecommendGroups(null, errorMsg);
            }
        }), view);
    }
}
