/*
 * Runs a paged keyword search for articles, twenty per page, and turns each returned item into a
 * display object for the view. The last page number from each answer is kept in lastPage, so a
 * later call for a page beyond it gets an empty list without a network call. Asking for page 1
 * clears that bound. Results and errors reach the view only while it is still attached.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleSearchPresenter extends ArticleContract.ArticlePresenter {
    /**
     * Last page number the server reported for the current search. It is null until an answer
     * arrives after page 1, and while it is null every page is requested.
     */
    private Integer lastPage;

    @Override
    public void searchArticles(String keyword, int page) {
        if (page == 1) {
            lastPage = null;
        } else if (lastPage != null && page > lastPage) {
            // Past the last page: answer with an empty list without a request
            view.showArticles(Collections.emptyList(), null);
            return;
        }
        // Example: if the answer to page 1 reports lastPage 3, pages 2 and 3 are requested, and
        // page 4 returns an empty list at once.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().searchArticlesByKeyword(keyword, page, 20)))
                .map(articles -> {
                    lastPage = articles.lastPage;
                    List<ArticleVo> voList = new ArrayList<>(articles.size);
                    // A null or empty item list gives an empty result. articles.size only sets the
                    // starting capacity.
                    if (CollectionUtils.isCollectionNotEmpty(articles.list)) {
                        for (ArticleDto dto : articles.list) {
                            ArticleVo vo = new ArticleVo();
                            vo.serviceId = dto.id.intValue();
                            vo.articleId = dto.articleUuid;
                            vo.title = dto.title;
                            vo.summary = dto.intro;
                            vo.coverUrl = dto.imageUrl;
                            vo.words = dto.wordsCount;
                            // Builds the subtitle from a fixed prefix, the formatted update time
                            // and the word count.
                            vo.time = "更新于 " + DateUtils2.formatMillis(dto.updateTime) + " · " + dto.wordsCount + "字";
                            voList.add(vo);
                        }
                    }
                    return voList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<ArticleVo>>() {
                    @Override
                    public void onSuccess(List<ArticleVo> result) {
                        if (isViewAttached()) view.showArticles(result, null);
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) view.showArticles(null, msg);
                    }
                }));
    }
}
