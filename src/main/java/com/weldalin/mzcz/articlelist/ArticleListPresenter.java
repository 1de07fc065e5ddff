/*
 * Drives the article list screen in three ways. It pulls remote article changes page by page into
 * the local repository, deletes a draft locally and, if it was uploaded, also remotely, and builds
 * sorted card models with a DiffUtil result for the list. Each operation runs as a BackgroundTask
 * on an IO thread, and its callback checks that the view is still attached before calling it.
 * Subscriptions made in onLoadStart refresh the view on sync-state and flag events until the
 * hosting activity is destroyed. Sync, delete and display keep no shared fields and meet only
 * through the repository and the stored sync time.
 */
package com.weldalin.mzcz.articlelist;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.ArticleRepository;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.dto.WriteArticleSyncDto;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.vo.ArticleCardCreateVo;
import com.weldalin.mzcz.data.bean.vo.ArticleCardVo;
import com.weldalin.mzcz.event.FlagChangedEvent;
import com.weldalin.mzcz.event.SyncStateEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleListPresenter extends ArticleListContract.Presenter {

    /**
     * The view must be an FDActivity, because both subscriptions cast it to bind their lifetime to
     * ActivityEvent.DESTROY. Events are observed on the main thread, so refresh runs on the UI
     * thread.
     */
    @Override
    public void onLoadStart() {
        // 短文状态刷新
        RxBus.addSubscription(RxBus.getDefault().toObservable(SyncStateEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SyncStateEvent u) -> {
                    if (isViewAttached()) {
                        view.refresh(u.enabled);
                    }
                }));

        RxBus.addSubscription(RxBus.getDefault().toObservable(FlagChangedEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((FlagChangedEvent w) -> {
                    // Only an enabled flag triggers a refresh, always as refresh(true), and a
                    // disabled flag is ignored. A SyncStateEvent instead passes its enabled value
                    // straight through.
                    if (isViewAttached() && w.enabled) {
                        view.refresh(true);
                    }
                }));
    }

    @Override
    public void syncArticles() {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // Locking on the class object serializes syncs across all presenter instances, so
                // two syncs never page concurrently or interleave their saved sync times.
                synchronized (ArticleListPresenter.class) {
                    // When CurrentUserHolder reports a current user, the task returns at once and
                    // the view still receives download(null) as a success.
                    if (CurrentUserHolder.hasCurrentUser()) {
                        return VoidResult.INSTANCE;
                    }
                    //起始时间
                    String startTimeStr =  SyncManager.getInstance().getSetup().getArticleSyncTime();
                    long startTime = 0L;
                    // With no stored time the pull starts from 0. A non-numeric stored value makes
                    // parseLong throw, and the view then gets download with the exception message.
                    if (!StringUtils3.isEmpty(startTimeStr)) {
                        startTime = Long.parseLong(startTimeStr);
                    }
                    Logger.log("dev_user", "本次短文拉取时间:" + startTime);
                    //分页pageNum
                    int pageNum = 0;
                    int pageSize = 10;
                    do {
                        // pageNum is pre-incremented, so requests ask for page 1, then 2, 3 and so
                        // on, with ten items per page.
                        WriteArticleSyncDto response = MzczApiService.getInstance().fetchArticleSync(startTime, ++pageNum, pageSize);
                        ArticleRepository.getInstance().upsertArticleDtos(response.list.list);
                        //存储返回的时间戳为start_time
                        SyncManager.getInstance().getSetup().setArticleSyncTime(String.valueOf(response.pullTime));
                        Logger.log("dev_user", "保存短文拉取时间:" + response.pullTime);
                        //hasNextPage
                        if (!NetworkUtils.isNetworkAvailable() || !response.list.hasNextPage) {
                            break;
                        }
                    } while (true);
                }
                return VoidResult.INSTANCE;
            }

        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {

            // download(null) signals success, while fail passes the exception message instead.
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.download(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.download(e.getMessage());
                }
            }

        }, view);
    }

    /**
     * Reads the sort preference, which defaults to true (by update time), and appends one card per
     * stored draft to datas in sorted order.
     */
    private void fillArticleCards(List<ArticleCardVo> datas) {
        boolean updateSort = (boolean) MMKVHelper.get("article_sort_update", true);
        List<Article> articles = ArticleRepository.getInstance().findAllDrafts();

        // With updateSort set, the newest updateTime comes first; otherwise titles sort in
        // ascending String order, so "B", "A" becomes "A", "B".
        Collections.sort(articles, (t1, t2) -> {
            if (updateSort) { //按照修改时间排序
                return t2.updateTime.compareTo(t1.updateTime);
            } else { //按照标题排序
                return t1.title.compareTo(t2.title);
            }
        });
        for (Article article : articles) {
            ArticleCardVo cell = new ArticleCardVo();
            cell.serverId = article.serverId;
            cell.articleId = article.articleId;
            cell.title = article.title;
            cell.summary = article.summary;
            // Empty cover URLs become null, so an empty string and a missing URL compare as equal
            // in the diff and the view sees only one form of "no cover".
            cell.coverUrl =TextUtils.isEmpty(article.coverUrl) ? null : article.coverUrl;
            cell.publish = article.publish;
            cell.upload = article.upload;
            // Builds the card subtitle from the update time in yyyy.MM.dd HH:mm form plus the word
            // count; for example, words 1200 ends it with " · 1200字".
            cell.time = "更新于" + DateUtils2.formatMillis(article.updateTime, "yyyy.MM.dd HH:mm") + " · " + article.words + "字";
            datas.add(cell);
        }
    }

    /**
     * Decides content equality and partial-update payloads for the card diff. Both methods check
     * the same seven fields, so areContentsTheSame is false exactly when getChangePayload returns
     * a non-null list. A field added to one method must also be added to the other.
     */
    private class ArticleDiffCallback extends Diffs.SimpleDiff<ArticleCardVo> {

        ArticleDiffCallback(List<ArticleCardVo> oldList, List<ArticleCardVo> newList) {
            super(oldList, newList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ArticleCardVo oldBean = getOldList(oldItemPosition);
            ArticleCardVo newBean = getNewList(newItemPosition);
            /**
             * 对比需要显示的数据是否被修改
             */
            if (oldBean.serverId != newBean.serverId) {
                return false;
            }
            if (!TextUtils.equals(oldBean.title, newBean.title)) {
                return false;
            }
            if (!TextUtils.equals(oldBean.summary, newBean.summary)) {
                return false;
            }
            if (!TextUtils.equals(oldBean.coverUrl, newBean.coverUrl)) {
                return false;
            }
            if (oldBean.publish != newBean.publish) {
                return false;
            }
            if (oldBean.upload != newBean.upload) {
                return false;
            }
            if (!TextUtils.equals(oldBean.time, newBean.time)) {
                return false;
            }
            return true;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Collects one key per changed field: a new title and time give ["title","time"], and
            // a changed cover URL is reported under "cover".
            List<String> payloads = new ArrayList<>();
            ArticleCardVo oldBean = getOldList(oldItemPosition);
            ArticleCardVo newBean = getNewList(newItemPosition);

            if (oldBean.serverId != newBean.serverId) {
                payloads.add("serverId");
            }
            if (!TextUtils.equals(oldBean.title, newBean.title)) {
                payloads.add("title");
            }
            if (!TextUtils.equals(oldBean.summary, newBean.summary)) {
                payloads.add("summary");
            }
            if (!TextUtils.equals(oldBean.coverUrl, newBean.coverUrl)) {
                payloads.add("cover");
            }
            if (oldBean.publish != newBean.publish) {
                payloads.add("publish");
            }
            if (oldBean.upload != newBean.upload) {
                payloads.add("upload");
            }
            if (!TextUtils.equals(oldBean.time, newBean.time)) {
                payloads.add("time");
            }

            // Returning no payload makes the adapter get a plain change, so the item is bound in
            // full.
            if (payloads.isEmpty()) {
                return null;
            }
            return payloads;
        }
    }

    @Override
    public void deleteArticle(String articleId) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // A missing draft fails the task, and the view then gets deleteArticle with that
                // message.
                Article article = ArticleRepository.getInstance().findDraftArticle(articleId);
                if (article == null) {
                    throw new Exception("短文不存在");
                }
                // The remote removal runs first. If it throws, the local delete is skipped, the
                // draft stays, and the view receives the error.
                if (article.upload) { //上传，需要删除云端
                    MzczApiService.getInstance().removeArticle(article.articleId);
                }
                ArticleRepository.getInstance().deleteArticle(article);
                return VoidResult.INSTANCE;
            }

        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {

            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.deleteArticle(articleId, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.deleteArticle(articleId, e.getMessage());
                }
            }

            // start and stop wrap the task with the loading indicator.
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

        }, view);
    }

    @Override
    public void showArticles(List<ArticleCardVo> filteredDatas) {
        new BackgroundTask<Diffs<ArticleCardVo>>() {

            @Override
            public Diffs<ArticleCardVo> task() {
                // The list is rebuilt from the repository on every call, and no drafts are read
                // when the user is not logged in.
                List<ArticleCardVo> datas = new ArrayList<>();
                if (SessionManager.isLoggedIn()) {
                    fillArticleCards(datas);
                }
                // 我的短文为空
                if (datas.isEmpty()) {
                    datas.add(new ArticleCardCreateVo());
                }
                // The freshly built list is the old side of the diff and filteredDatas is the new
                // side. The diff is computed on the background thread, and the view gets both
                // lists with the result.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ArticleDiffCallback(datas, filteredDatas));
                return new Diffs<>(datas, filteredDatas, diffResult);
            }

        }.runIO(new BackgroundTask.TaskCallback<Diffs<ArticleCardVo>>() {

            @Override
            public void success(Diffs<ArticleCardVo> data) {
                if (isViewAttached()) {
                    view.showArticleCards(data, null);
                }
            }

            // On failure the view gets null diffs together with the message.
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showArticleCards(null, e.getMessage());
                }

            }
        }, view);
    }
}
