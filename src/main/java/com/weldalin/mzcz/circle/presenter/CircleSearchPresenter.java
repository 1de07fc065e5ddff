/*
 * Implements circle search and related requests over MzczApiService. Each method subscribes to one
 * request and hands the outcome to the view: data with a null error, or null data with an error
 * message. Search is paged, and hasNextPage, set from the last successful search page, decides
 * whether a page after the first triggers a request at all. Only search receives the raw response
 * body and parses it with Gson itself; the other calls receive typed data. Following a circle
 * shows the loading indicator while its request runs.
 */
package com.weldalin.mzcz.circle.presenter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class CircleSearchPresenter extends CircleSearchContract.Presenter {
    /**
     * Set only by a successful search page and false at first, so until a result says otherwise
     * only page 1 is requested.
     */
    private boolean hasNextPage;
    /**
     * Never filled in this class; it is the empty page handed to the view when no further search
     * page exists.
     */
    private PageList<CircleHomeItemVo> circles = new PageList<>();

    @Override
    public void getRecommendCircle(int  type) {
        // Binding to ActivityEvent.DESTROY disposes the subscription when the activity is
        // destroyed, so no result reaches a destroyed view.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchCircleHomeItems()), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<CircleHomeItemVo>>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(List<CircleHomeItemVo> data) {
                        view.getRecommendCircleResult(data, null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.getRecommendCircleResult(null, error);
                    }
                }));
    }

    @Override
    public void queryUserFocusCircleSimpInfo(Map<String,Object> map) {
        // The map is passed to the request unchanged, and the typed page goes straight to the
        // view.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchFollowedCircles(map)), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(PageList<CircleHomeItemVo> data) {
                        view.queryUserFocusCircleSimpInfoResult(data, null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.queryUserFocusCircleSimpInfoResult(null, error);
                    }
                }));
    }

    @Override
    public void searchCircles(int page, int size, String order, String keyword) {
        // Page 1 always sends a request; a later page sends one only if the last result had a next
        // page. For example, after page 3 returns hasNextPage false, a call for page 4 skips the
        // network and delivers the empty page.
        if (page == 1 || this.hasNextPage) {
            // observeOn(mainThread) after the lifecycle binding makes the callbacks below run on
            // the main thread, where the view is touched.
            bindUntilEvent(applySchedulers(MzczApiService.getInstance().searchRaw(page, size, order, keyword)), ActivityEvent.DESTROY)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        @Override
                        public void onSuccess(ResponseBody body) {
                            try {
                                // The body can be read only once. On an IOException, the stack
                                // trace is printed and the view gets the error with null data.
                                String json = body.string();
                                Gson gson = new Gson();
                                // The first parse reads only the success flag and info message,
                                // without typing the data.
                                Response response = gson.fromJson(json, Response.class);
                                if (response.isSuccess()) {
                                    // Parses the same string again with the full generic type, so
                                    // data comes out as a PageList of CircleHomeItemVo rather than
                                    // Gson's untyped maps from the raw parse.
                                    response = gson.fromJson(json,
                                            new TypeToken<Response<PageList<CircleHomeItemVo>>>() {
                                            }.getType());
                                    PageList<CircleHomeItemVo> data = (PageList<CircleHomeItemVo>) response.getData();
                                    // Stored before the view is notified, so a next-page call made
                                    // from searchResult already sees it.
                                    hasNextPage = data.hasNextPage;
                                    view.searchResult(data, null);
                                } else {
                                    // A response marked unsuccessful reports its info message as
                                    // the error.
                                    view.searchResult(null, response.getInfo());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Falls back to toString when the exception has no message, so the
                                // error passed here is never null.
                                view.searchResult(null, e.getMessage() != null ? e.getMessage() : e.toString());
                            }
                        }

                        @Override
                        public void onError(Throwable t, String error) {
                            view.searchResult(null, error);
                        }
                    }));
        } else {
            // No next page is known: the view gets the empty page and a null error instead of a
            // request.
            view.searchResult(circles, null);
        }
    }

    @Override
    public void addFocusTags(long id) {
        // A null error in addFocusTagsResult means the follow succeeded.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().followCircle(id)), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        // start and stop bracket the request with showLoading and hideLoading.
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        view.addFocusTagsResult(null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.addFocusTagsResult(error);
                    }
                }));
    }

}
