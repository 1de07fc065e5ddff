/*
 * Searches guilds by keyword one page at a time and maps each result into a view item that also
 * carries the keyword. hasMore, taken from each response, stops further page requests once the
 * server reports no next page. Loading is shown in start and hidden in stop, and results reach the
 * view only while it is attached.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.guild.GuildSearchDto;
import com.weldalin.mzcz.data.bean.vo.guild.GuildSearchVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuildSearchPresenter extends GuildSearchContract.Presenter {
    /**
     * False until a response sets it and shared across keywords, so a new keyword needs page 1 to
     * reach the network.
     */
    private boolean hasMore;

    @Override
    public void searchGuilds(String keyword, int page) {
        // Any page other than 1, including 0, returns an empty list without a request when the
        // last response had no next page.
        if (page != 1 && !hasMore) {
            view.getGuildList(Collections.emptyList(), null);
            return;
        }

        // keyword and page go to searchGuilds as given, and bindLifecycle ties the subscription to
        // the presenter's lifecycle.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().searchGuilds(keyword, page, 20)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<GuildSearchDto>>() {
                    @Override
                    public void start() {
                        GuildSearchPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GuildSearchPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(PageList<GuildSearchDto> data) {
                        if (!GuildSearchPresenter.this.isViewAttached()) return;
                        hasMore = data.hasNextPage;
                        List<BizMarker> markerList = new ArrayList<>(data.list.size());
                        GuildSearchVo vo;
                        for (GuildSearchDto dto : data.list) {
                            vo = new GuildSearchVo();
                            vo.count = dto.memberCnt;
                            vo.maxCount = dto.maxMember;
                            vo.guildCode = dto.groupCode;
                            vo.guildIcon = dto.groupImg;
                            vo.name = dto.groupName;
                            vo.integral = dto.weekScore;
                            vo.createTime = dto.createTime;
                            vo.joinStatus = dto.userAddStatus;
                            // Each item keeps the keyword, which gives the view the search text
                            // alongside the result.
                            vo.searchValue = keyword;
                            vo.allRound = dto.gameCount;
                            vo.winOdds = dto.gameWinRate;
                            vo.guildManifesto = dto.groupIntro;

                            markerList.add(vo);
                        }

                        view.getGuildList(markerList, null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (GuildSearchPresenter.this.isViewAttached()) view.getGuildList(null, error);
                    }
                }));
    }
}
