/*
 * Fetches article pages for a keyword and sends like or unlike requests, passing each outcome to
 * the attached view. Paging state from the latest response is kept in total and hasNextPage and
 * read by the next loadArticles call, so later pages depend on an earlier page having loaded. Each
 * response is converted to ArticleVo items in a map step and then delivered on the Android main
 * thread.
 */
package com.weldalin.mzcz.circle;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.doo.PostLikeDto;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleListPresenter extends ArticleListContract.Presenter {
    /**
     * Starts false, so any page above 0 requested before a successful load is answered with an
     * empty list and no request.
     */
    private boolean hasNextPage;
    private int total;

    @Override
    public void loadArticles(String keyword, int page) {
        // Example: after a response with hasNextPage false, loadArticles(kw, 2) shows an empty
        // list with a null error; page 0 always fetches and so refreshes both fields.
        if (!hasNextPage && page > 0) {
            view.showArticles(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .fetchArticles(1, keyword, page, 20)))
                .map(dyn -> {
                    total = dyn.total;
                    hasNextPage = dyn.hasNextPage;

                    ArrayList<ArticleVo> data = new ArrayList<>(dyn.size);
                    DynamicConverter.toArticleVos(dyn.list, data);
                    return data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<ArticleVo>>() {
                    @Override
                    public void onSuccess(List<ArticleVo> data) {
                        if (isViewAttached()) {
                            view.showTotal(total);
                            view.showArticles(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            // A null list with the error text tells the view that the load failed.
                            view.showArticles(null, error);
                        }
                    }
                }));
    }

    @Override
    public void likeArticle(int targetType, String targetId, boolean positive, int position) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .likePost(PostLikeDto.post(targetType, targetId, positive))))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (isViewAttached()) {
                            // The captured position and positive flag are echoed back so the view
                            // can update that row; the error path sends the same flag with a
                            // message.
                            view.showLikeResult(position, positive, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.showLikeResult(position, positive, error);
                        }
                    }
                }));
    }
}
