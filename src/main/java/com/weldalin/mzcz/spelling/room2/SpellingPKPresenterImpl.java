/*
 * Fetches one page of spelling PK teams on a background thread and maps each team record into a
 * display item with member avatars and a challenge status. The match status and the list are then
 * handed to the view. A loading indicator shows while the fetch runs, and errors reach the view as
 * a null list with the message.
 */
package com.weldalin.mzcz.spelling.room2;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.SpellingPKDto;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import common.helper.async.task.BackgroundTask;
import common.helper.async.task.BackgroundTask.ResultPair;

import java.util.ArrayList;
import java.util.List;

public class SpellingPKPresenterImpl extends SpellingPKContract.PKPresenter {

    @Override
    public void loadPkList(long startIndex) {
        // The task returns the own team's status paired with the converted list.
        new BackgroundTask<ResultPair<Integer, List<SpellingPKVo>>>() {
            @Override
            public ResultPair<Integer, List<SpellingPKVo>> task() throws Exception {
                SpellingPKDto pkDto = MzczApiService.getInstance().fetchSpellingPK(startIndex);
                int matchStatus = pkDto.ownTeamStatus;
                List<SpellingPKVo> data = new ArrayList<>(pkDto.teams.size());
                for (SpellingPKDto.TeamsDto dto : pkDto.teams) {
                    SpellingPKVo vo = new SpellingPKVo();
                    vo.sponsor = dto.sponsorsImg;
                    vo.teamCode = dto.teamCode;
                    vo.name = dto.teamName;
                    vo.image = dto.teamImg;
                    vo.attack = dto.attackWinRate;
                    vo.defence = dto.defenseWinRate;
                    vo.users = new ArrayList<>(dto.members.size());
                    // challengeStatus is 1 when the team can be challenged and 2 when it cannot.
                    // It becomes 3 when the team can be challenged but challengeNumOver is set.
                    // For example, canChallenge true with challengeNumOver true gives 3, while
                    // canChallenge false stays 2 either way.
                    vo.challengeStatus = dto.canChallenge ? 1 : 2;
                    if (pkDto.challengeNumOver && dto.canChallenge) {
                        vo.challengeStatus = 3;
                    }
                    for (SpellingPKDto.MemberDto member : dto.members) {
                        vo.users.add(member.imageUrl);
                    }
                    data.add(vo);
                }
                // 返回满20条时追加刷新项
                if (pkDto.teams.size() >= 20) {
                    data.add(new SpellingPKVo.Refresh());
                }
                return ResultPair.of(matchStatus, data);
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<ResultPair<Integer, List<SpellingPKVo>>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            // The match status is passed to the view before the list, and a null message marks
            // success.
            @Override
            public void onSuccess(ResultPair<Integer, List<SpellingPKVo>> data) {
                if (isViewAttached()) {
                    view.showSpellingPKWeakness(data.first());
                    view.showSpellingPkList(data.second(), null);
                }
            }

            @Override
            public void onError(Throwable error, String message) {
                if (isViewAttached()) {
                    view.showSpellingPkList(null, message);
                }
            }
        }), view);
    }
}
