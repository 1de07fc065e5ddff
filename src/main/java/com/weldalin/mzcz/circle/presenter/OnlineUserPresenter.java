/*
 * Loads online-user behavior data and a paged article list for a circle, passing each result to
 * the view. Article paging keeps state between calls: finished records that the server reported no
 * further page, and dynamicIds holds the id list from the last page, which is sent back with the
 * next request. A call for page 1 clears both and restarts the sequence. The behavior request ends
 * at the fragment's DESTROY event and the article request at DESTROY_VIEW.
 */
package com.weldalin.mzcz.circle.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineUserPresenter extends OnlineUserBehaviorContract.OnlineUserBehaviorPresenter {
    /**
     * Copied from the last article page's hasNext, inverted; while true, pages after 1 return an
     * empty list without a request.
     */
    private boolean finished;
    /**
     * Sent back to the server with the next page request; null for page 1.
     */
    private List<String> dynamicIds;

    @Override
    public void queryOnlineUserBehavior(QueryOnlineUserDataByBehaviorParams params) {
        // Binding to FragmentEvent.DESTROY disposes the request when the fragment is destroyed.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchOnlineUserData(params)), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<QueryOnlineUserDataByBehaviorDto>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(QueryOnlineUserDataByBehaviorDto data) {
                        view.showOnlineUserBehavior(data, null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.showOnlineUserBehavior(null, error);
                    }
                }));
    }

    @Override
    public void queryArticleList(int circleId, int page) {
        // Page 1 resets the paging state, so a new sequence starts even after the previous one
        // finished.
        if (page == 1) {
            finished = false;
            dynamicIds = null;
        } else if (finished) {
            // 完成的提交空数据
            view.showArticleList(Collections.emptyList(), null);
            return;
        }
        QueryOnlineUserDataByBehaviorParams params = new QueryOnlineUserDataByBehaviorParams();
        params.page = page;
        params.dynamicIdList = dynamicIds;
        // Each article request asks for 20 items, and the behavior string is sent exactly as
        // written.
        params.size = 20;
        params.behavior = "justWatchArticle:";
        params.circleId = circleId;
        // DESTROY_VIEW ends the request when the fragment's view goes away, earlier than the
        // behavior request's DESTROY.
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().fetchOnlineDynamicAsync(params), FragmentEvent.DESTROY_VIEW))
                .map(dto -> {
                    // 判断是否已经全部返回了
                    finished = !dto.hasNext;
                    // Paging state is updated in the map step before the view gets the list, so a
                    // next-page call made from showArticleList sends these ids.
                    dynamicIds = dto.dynamicIdList;

                    List<ArticleVo> list = new ArrayList<>();
                    DynamicConverter.toArticleVos(dto.articleList, list);
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<ArticleVo>>() {
                    @Override
                    public void onSuccess(List<ArticleVo> list) {
                        // Both callbacks check isViewAttached, because the view may detach before
                        // the response arrives.
                        if (isViewAttached()) {
                            view.showArticleList(list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            view.showArticleList(null, error);
                        }
                    }
                }));
    }
}
