/*
 * Loads spelling ranking data for a group and converts it for display. loadRanking turns the
 * server's score list into numbered PlayerRecordVo rows, copies the current user's win status and
 * identity onto the summary, and sends both to the view on the main thread. loadGroupInfo fetches
 * group details in a background task and maps them to a GroupBinderSpellingVo. Both methods report
 * failure by passing null plus a message to the view method they use for success.
 */
package com.weldalin.mzcz.spelling.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingGroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;


import java.util.ArrayList;
import java.util.List;

public class RankingPresenter extends RankingContract.Presenter {

    @Override
    public void loadRanking(String groupId, boolean showLoading) {
        // The request is bound to the presenter and to its lifecycle before mapping. The map step
        // requires dto.userScoreList to be non-null, and the session uuid must be non-null for the
        // equals call below.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchSpellingRanking(groupId), this))
                .map(dto -> {
                    String uuid = SessionManager.getSelf().uuid;
                    List<PlayerRecordVo> players = new ArrayList<>(dto.userScoreList.size());
                    // Rank is 1-based and follows the server's order: the item at list index 0
                    // becomes rank 1, and index 4 becomes rank 5.
                    for (int i = 1; i <= dto.userScoreList.size(); i++) {
                        SpellingRankingDto.SpellingRankingItemDto rankingItem = dto.userScoreList.get(i - 1);
                        PlayerRecordVo player = new PlayerRecordVo();
                        player.rank = i;
                        player.uid = rankingItem.userUuid;
                        player.avatar = rankingItem.avatar;
                        player.userVImage = rankingItem.authenticationImage;
                        player.nickname = rankingItem.nickName;
                        player.words = rankingItem.score;
                        player.identity = rankingItem.identity;
                        player.winStatus = rankingItem.winStatus;
                        player.waiver = rankingItem.userStatus == 4;// 用户状态 4:弃权
                        player.knockout = rankingItem.userStatus == 7;// 用户状态 7:淘汰状态
                        player.passive = rankingItem.userStatus == 5;// 用户状态 5:被动状态
                        // A non-zero focusStatus is kept as it is. When focusStatus is 0, the
                        // result is 3 if addStatus is 1 and 0 otherwise. Example: focusStatus 0
                        // with addStatus 1 gives 3, and focusStatus 2 gives 2 whatever addStatus
                        // is.
                        if (rankingItem.focusStatus == 0) {
                            player.followStatus = rankingItem.addStatus == 1 ? 3 : 0;
                        } else {
                            player.followStatus = rankingItem.focusStatus;
                        }
                        player.self = uuid.equals(player.uid);

                        // 将结果取出来
                        if (player.self) {
                            // If the current user appears in more than one row, the last matching
                            // row wins, since each match overwrites these two fields.
                            dto.winStatus = player.winStatus;
                            dto.identity = player.identity;
                        }

                        players.add(player);
                    }
                    // The raw score list is cleared from the summary once it is converted, so the
                    // view reads players only from the second half of the pair.
                    dto.userScoreList = null;

                    // The pair carries the summary as first and the converted rows as second into
                    // the subscriber.
                    return BackgroundTask.ResultPair.of(dto, players);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>>>() {
                    @Override
                    public void start() {
                        // The showLoading flag gates both start and stop, so loading is shown and
                        // hidden together or not at all.
                        if (showLoading) showLoading();
                    }

                    @Override
                    public void stop() {
                        if (showLoading) hideLoading();
                    }

                    @Override
                    public void onSuccess(BackgroundTask.ResultPair<SpellingRankingDto, List<PlayerRecordVo>> result) {
                        if (isViewAttached()) {
                            // showValue runs first; showRankings then gets the rows together with
                            // the summary's passiveWords.
                            view.showValue(result.first(), null);
                            view.showRankings(result.second(), result.first().passiveWords);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // On failure only showValue is called, with a null summary;
                            // showRankings is not called.
                            view.showValue(null, message);
                        }
                    }
                }));
    }

    @Override
    public void loadGroupInfo(String groupId) {
        new BackgroundTask<GroupBinderSpellingVo>() {
            @Override
            public GroupBinderSpellingVo task() throws Exception {
                // The group info is fetched synchronously inside task() and copied field by field,
                // with groupCode becoming groupId and groupImg becoming groupIcon.
                SpellingGroupInfoDto dto = MzczApiService.getInstance().fetchSpellingGroupInfo(groupId);
                GroupBinderSpellingVo vo = new GroupBinderSpellingVo();
                vo.groupId = dto.groupCode;
                vo.groupIcon = dto.groupImg;
                vo.groupName = dto.groupName;
                vo.userAddStatus = dto.userAddStatus;
                vo.memberCnt = dto.memberCnt;
                vo.groupNum = dto.groupNum;
                return vo;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<GroupBinderSpellingVo>() {
            @Override
            public void onSuccess(GroupBinderSpellingVo vo) {
                if (isViewAttached()) {
                    view.showBindGroupInfo(vo, null);
                }
            }

            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached()) {
                    view.showBindGroupInfo(null, message);
                }
            }
        }));
    }
}
