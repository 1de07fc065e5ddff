/*
 * Pages through a guild ranking, sorted either by words written or by weekly score, and turns each
 * page into view items. The first page can also show the user's own guild, and items ranked three
 * or better are gathered into one header item at the top. hasMore, set from each response, decides
 * whether a later page is requested at all. onLoadStart separately listens on RxBus for
 * MessageEvent and hands each event to GroupHelper.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.guild.GuildRankingDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildRankingInfoDto;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import common.helper.app.util.RxBus;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuildRankingPresenter extends GuildRankingContract.Presenter {
    /**
     * False until a response sets it, so asking for page 2 before any page 1 returns an empty list
     * without a request.
     */
    private boolean hasMore;

    @Override
    public void onLoadStart() {
        // Casts view to FDActivity to end the subscription at its DESTROY event, so the view must
        // be an FDActivity or the cast throws ClassCastException.
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class).compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (view != null) GroupHelper.finishIfGroupMissing((GroupView) view, event);
                }));
    }

    @Override
    public void loadRanking(boolean byWords, int page) {
        // Page 1 always goes to the network; later pages return an empty list at once if the
        // previous response reported no next page.
        if (page > 1 && !hasMore) {
            view.showRanking(Collections.emptyList(), null);
            return;
        }
        // Ranking type 1 means by words and 2 otherwise. This subscription ends at the fragment's
        // DESTROY event, unlike the activity-bound one in onLoadStart.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchGuildRanking(byWords ? 1 : 2, page), this), FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<GuildRankingInfoDto>() {
                    @Override
                    public void onSuccess(GuildRankingInfoDto data) {
                        if (!GuildRankingPresenter.this.isViewAttached()) return;
                        if (page == 1 && data.myUnion != null) {
                            view.showMyUnion(data.myUnion);
                        }

                        // Stored before the items are built, so the next loadRanking call knows
                        // whether to request another page.
                        hasMore = data.list.hasNextPage;
                        List<BizMarker> markerList = new ArrayList<>();
                        List<GuildRankingVo> headList = new ArrayList<>();
                        for (GuildRankingDto rankItem : data.list.list) {
                            GuildRankingVo vo = new GuildRankingVo();
                            vo.count = rankItem.memberCnt;
                            vo.maxCount = rankItem.maxMember;
                            vo.rank = rankItem.sort;
                            vo.guildCode = rankItem.groupCode;
                            vo.guildIcon = rankItem.groupImg;
                            vo.name = rankItem.groupName;
                            vo.allRound = rankItem.gameCount;
                            vo.winOdds = rankItem.gameWinRate;
                            vo.guildManifesto = rankItem.groupIntro;
                            vo.createTime = rankItem.createTime;
                            vo.joinStatus = rankItem.userAddStatus;
                            // Only the field for the chosen ranking is filled; the other keeps its
                            // default.
                            if (byWords) {
                                vo.words = rankItem.writeWordSize;
                            } else {
                                vo.integral = rankItem.weekScore;
                            }

                            if (rankItem.sort <= 3) {
                                headList.add(vo);
                            }
                            markerList.add(vo);
                        }
                        // the top three are shown together in one header item
                        if (CollectionUtils.isCollectionNotEmpty(headList)) {
                            // Drops the first three entries, whatever their sort. With sorts 1 to
                            // 10, headList holds 1 to 3, markerList keeps 4 to 10, and adding the
                            // header gives 8 items.
                            if (markerList.size() > 3) markerList = markerList.subList(3, markerList.size());
                            else markerList = new ArrayList<>();

                            GuildRankingHeadVo head = new GuildRankingHeadVo();
                            head.guildRankingVos = headList;
                            head.rankName = data.rankName;
                            head.rankRule = data.rankRule;

                            markerList.add(0, head);
                        }
                        view.showRanking(markerList, null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (GuildRankingPresenter.this.isViewAttached()) view.showRanking(null, error);
                    }
                }));
    }
}
