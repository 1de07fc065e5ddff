/*
 * Handles team search and team help requests. Search paging depends on hasMore: page 1 always goes
 * to the server, while later pages do so only if the last successful response reported a next
 * page; otherwise an empty list comes back at once. Each search hit is tagged with its query
 * string and passed to the view as a BizMarker. Help requests show loading and stay bound until
 * the activity's DESTROY event.
 */
package com.weldalin.mzcz.team.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.activity.bean.dto.TeamSearchDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuildPresenter extends GuildContract.GuildBasePresenter {

    /**
     * Set from hasNextPage of the last successful search and starts false, so a first search at
     * page 2 returns empty at once. It is shared across queries, so a new query must start at page
     * 1.
     */
    private boolean hasMore;

    @Override
    public void searchGuildList(final Long time, String queryStr, int page) {
        // For example, page 1 always fetches; page 3 after a response with hasNextPage false gets
        // an empty list with a null error and no request.
        if (page != 1 && !hasMore) {
            view.getGuildList(Collections.emptyList(), null);
            return;
        }
        // Requests go through applySchedulers and bindLifecycle, and results are handled on the
        // main thread.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().searchTeams(time, queryStr, page)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<PageList<TeamSearchDto>>() {

                    // start and stop are empty here, so a search makes no showLoading() or
                    // hideLoading() calls, unlike the other requests.
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(PageList<TeamSearchDto> result) {
                        if(!GuildPresenter.this.isViewAttached()) return;

                        // hasMore changes only on success, so an error keeps the previous value.
                        hasMore = result.hasNextPage;
                        // Each TeamSearchDto is added as a BizMarker; the list is sized to the
                        // page, and an empty page gives an empty list with a null error.
                        List<BizMarker> list = new ArrayList<BizMarker>(result.list.size());
                        for (TeamSearchDto dto : result.list) {
                            // 记录搜索关键字
                            dto.searchValue = queryStr;
                            list.add(dto);
                        }
                        GuildPresenter.this.view.getGuildList(list, null);
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {
                        if(GuildPresenter.this.isViewAttached()) {
                            // An error gives a null list with errMsg, which the view can tell
                            // apart from an empty page (an empty list with a null error).
                            GuildPresenter.this.view.getGuildList(null, errMsg);
                        }
                    }
                }));
    }

    @Override
    public void requestTeamHelp(Long teamId, String helpText) {
        // voteTeam takes helpText first and teamId second, the reverse of this method's
        // parameters.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().voteTeam(helpText, teamId)),
                ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<TeamApplyResult>() {
                    @Override
                    public void start() {
                        GuildPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GuildPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(TeamApplyResult result) {
                        if(!GuildPresenter.this.isViewAttached()) return;

                        // Success passes the result with a null error; onError below passes null
                        // with errMsg.
                        GuildPresenter.this.view.teamHelpResult(result, null);
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {
                        if(GuildPresenter.this.isViewAttached()) {
                            GuildPresenter.this.view.teamHelpResult(null, errMsg);
                        }
                    }
                }));
    }

}
