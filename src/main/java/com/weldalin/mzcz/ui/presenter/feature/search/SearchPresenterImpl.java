/*
 * Runs the search screen's requests: a combined search across categories, a paged raw search whose
 * body is kept as JSON text, and cancelling a follow. The raw search stores the last body in
 * resultJson, and calls for later pages without refresh replay that stored text instead of
 * fetching. Results and errors reach the view as paired arguments, where one of the two is null.
 */
package com.weldalin.mzcz.ui.presenter.feature.search;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.google.gson.Gson;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.IOException;

import common.helper.async.task.BackgroundTask;
import okhttp3.ResponseBody;

public class SearchPresenterImpl extends SearchContract.SearchPresenter {
    /**
     * 最后一次请求到的结果
     */
    private String resultJson;
    
    /**
     * The request is disposed at the fragment's DESTROY event, so no callback arrives after the
     * fragment is gone.
     */
    @Override
    public void loadHomeSearchAll(String keyword) {
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().searchAll(keyword)), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<HomeSearchAllVo>() {
            @Override
            public void start() {}
            
            @Override
            public void stop() {}

            @Override
            public void onSuccess(HomeSearchAllVo vo) {
                view.showHomeSearchAll(vo, null);
            }
    
            @Override
            public void onError(Throwable e, String message) {
                view.showHomeSearchAll(null, message);
            }
        }));
    }
    
    @Override
    public void search(int page, int pageSize, boolean refresh, String keyword, String tab) {
        // Any page other than the first, unless refresh is set, skips the network and re-sends the
        // cached JSON. Page 2 with refresh false re-shows the last body, and page 2 with refresh
        // true fetches. Before any fetch has stored a body the cache is null, so the view gets two
        // nulls.
        if (page != 1 && !refresh) {
            view.showSearchResult(resultJson, null);
        } else {
            // The raw body is requested so it can be cached and handed on as text; callbacks are
            // observed on the Android main thread.
            bindUntilEvent(applySchedulers(MzczApiService.getInstance().searchRaw(page, pageSize, keyword, tab).subscribeOn(Schedulers.newThread())), FragmentEvent.DESTROY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void start() {}
    
                        @Override
                        public void stop() {}
        
                        @Override
                        public void onSuccess(ResponseBody data) {
                            try {
                                // Stored before success is checked, so a body that reports failure
                                // also becomes the cache a later page call replays. An OkHttp
                                // ResponseBody can be read only once.
                                resultJson = data.string();
    
                                // Parsed only for the envelope's success flag and info message;
                                // the view receives the unparsed text.
                                Response response = new Gson().fromJson(resultJson, Response.class);
                                if (response.isSuccess()) {
                                    view.showSearchResult(resultJson, null);
                                } else {
                                    view.showSearchResult(null, response.getInfo());
                                }
                            } catch (IOException e) {
                                // A read failure is only printed, and the view gets no callback.
                                e.printStackTrace();
                            }
                        }
        
                        @Override
                        public void onError(Throwable e, String message) {
                            view.showSearchResult(null, message);
                        }
                    }));
        }
    }
    
    @Override
    public void cancelFollow(String friendUserId) {
        // After the cancel call, each emitted item also goes to the consumer from
        // FriendNames.fetchFriendInfo for this user, ahead of the main-thread callback. Loading is
        // shown at start and hidden at stop, and view callbacks are skipped once the view is
        // detached.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().cancelFollow(friendUserId)).doOnNext(FriendNames.fetchFriendInfo(friendUserId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackgroundTask.TaskCallback<Optional<FriendInfoDto>>() {
                    @Override
                    public void success(Optional<FriendInfoDto> data) {
                        if (isViewAttached()) {
                            view.cancelFollow(null);
                        }
                    }
                    
                    @Override
                    public void fail(Throwable t) {
                        if (isViewAttached()) {
                            // The throwable's message, which may be null, is passed as the error.
                            view.cancelFollow(t.getMessage());
                        }
                    }
                    
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                });
    }
}
