/*
 * Shows a list of article cards and handles creating, editing, sharing, posting, deleting and
 * sorting them. Views are wired in initViews, and a reload goes through the refresh layout's
 * listener. With a network, that listener asks the presenter to sync; without one, it re-shows the
 * current items from the adapter. Results come back through showArticleCards, download and
 * deleteArticle(id, error). The card binders receive this activity, and child screens report back
 * through onActivityResult, which shows a message and reloads the local list.
 */
package com.weldalin.mzcz.mvp.view.write.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.vo.ArticleCardCreateVo;
import com.weldalin.mzcz.data.bean.vo.ArticleCardVo;
import com.weldalin.mzcz.data.binder.ArticleCardBinder;
import com.weldalin.mzcz.data.binder.ArticleCardCreateBinder;
import com.weldalin.mzcz.articlelist.ArticleListContract;
import com.weldalin.mzcz.articlelist.ArticleListPresenter;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.WriteArticleActivity;
import com.weldalin.mzcz.mvp.view.write.homepage.ArticleCreateAction;
import com.weldalin.mzcz.backup.ArticleRepository;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.guide.EssayHomeGuide;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmWithTipsDialog;
import com.weldalin.mzcz.widget.dialog.ShareDialog2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ArticleHomeActivity extends BaseActivity<ArticleListContract.View, ArticleListContract.Presenter, Object>
        implements ArticleListContract.View, ArticleCreateAction, View.OnClickListener,
        ShareDialog2.OnPostArticleListener, ConfirmWithTipsDialog.ConfirmWithTipsListener, ConfirmBadlyDialog.ConfirmListener,
        OnRefreshListener {
    /**
     * Request codes that onActivityResult uses to tell child screens apart; only the create and
     * modify codes have a case there.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_MODIFY = 20;
    private static final int REQUEST_POST = 30;

    /**
     * Launches this screen so that its result reaches the caller's onActivityResult under
     * requestCode; the Context overload below starts it without expecting a result.
     */
    public static void start(FDActivity v, int requestCode) {
        v.startActivityForResult(new Intent(v, ArticleHomeActivity.class), requestCode);
    }

    public static void start(LifecycleView v, int requestCode) {
        v.startActivityForResult(new Intent(v.getContext(), ArticleHomeActivity.class), requestCode);
    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, ArticleHomeActivity.class));
    }


    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private TextView createButton;
    private MultiTypeListAdapter<ArticleCardVo> adapter;

    /**
     * Goes through callOnClick so that an outside create request takes the same path as tapping
     * the create button and launches the editor with REQUEST_CREATE.
     */
    @Override
    public void createArticle() {
        createButton.callOnClick();
    }

    @Override
    protected ArticleListContract.Presenter initPresenter() {
        return new ArticleListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When finishWhenUnLogin returns true, the method stops before the layout is set and
        // before any reload starts.
        if (finishWhenUnLogin()) return;
        setContentView(R.layout.activity_article_home);
        // Hands the first load to the refresh layout, whose listener is onRefresh; this relies on
        // initViews having already assigned refreshLayout.
        refresh(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ArticleRepository.getInstance().uploadPendingArticles();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        createButton = findViewById(R.id.create);
        createButton.setOnClickListener(this);
        findViewById(R.id.sort).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        // 不支持加载更多
        refreshLayout.setEnableLoadMore(false);
        // 接受刷新
        refreshLayout.setOnRefreshListener(this);
        // 创建列表
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        adapter = new MultiTypeListAdapter<>();
        adapter.register(ArticleCardVo.class, new ArticleCardBinder(this));
        adapter.register(ArticleCardCreateVo.class, new ArticleCardCreateBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 指引创建短文
     */
    private void showCreateGuide() {
        // A null guide means there is nothing to show; the show call is queued on the button's
        // message loop rather than run immediately.
        EssayHomeGuide guide = EssayHomeGuide.createIfNotShown();
        if (guide != null) {
            createButton.post(() -> guide.show(this, createButton));
        }
    }

    @Override
    public void refresh(boolean autoRefresh) {
        // With true, the layout drives the reload through onRefresh; with false, the presenter
        // receives the adapter's own item list to rebuild from.
        if (autoRefresh) {
            refreshLayout.startRefresh();
        } else {
            presenter.showArticles(adapter.getItems());
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 下拉方式刷新，有网络才刷新
        if (NetworkUtils.isNetworkAvailable()) {
            presenter.syncArticles();
        } else {
            refresh(false);
        }
    }

    @Override
    public void showArticleCards(Diffs<ArticleCardVo> cards, String error) {
        // The refresh indicator is stopped before the error check, so it also ends when loading
        // fails.
        refreshLayout.finishRefreshOrLoad();
        // The cards are submitted to the adapter only when showError reports no error for this
        // result.
        if (!showError(error)) {
            // 提交结果
            cards.submitList(adapter);
        }
    }

    @Override
    public void download(String error) {
        refreshLayout.finishRefreshOrLoad();
        // After a successful download, the list is rebuilt locally through refresh(false) and not
        // from this call.
        if (!showError(error)) {
            // 再显示已下载的短文数据
            refresh(false);
        }
    }

    @Override
    public void userStatus(boolean isOwner) {

    }

    @Override
    public void modifyArticle(ArticleCardVo vo) {
        WriteArticleActivity.start(this, REQUEST_MODIFY, vo.articleId);
    }

    @Override
    public void postArticle(ArticleCardVo vo) {
        // Only an article flagged as uploaded opens the share dialog; any other article shows an
        // error message instead.
        if (vo.upload) {
            // 已上传才支持发表
            ShareDialog2.newInstance(vo.articleId, vo.summary, null).show(getSupportFragmentManager());
        } else {
            showError("短文还未保存上传");
        }
    }

    @Override
    public void postArticle(String articleId, PostArticle data, String brief) {
        // 发布到社区
        CommunityPostActivity.start(this, REQUEST_POST, articleId, data);
    }

    @Override
    public void deleteArticle(ArticleCardVo vo) {
        // The bundle carries the id under "articleId", and onConfirmBadly reads it back when the
        // user confirms.
        Bundle args = new Bundle();
        args.putString("articleId", vo.articleId);
        // A published article gets the dialog with an extra tip line; an unpublished one gets the
        // plain confirmation.
        if (vo.publish) { // 已发表到社区需要提示
            ConfirmWithTipsDialog
                    .newInstance("删除说明",
                            "　　您已在社区内发布本短文，删除短文后动态内短文将无法打开，是否仍要删除",
                            "注：服务器内短文也将删除，无法同步",
                            "取消", "删除", args)
                    .show(getSupportFragmentManager());
        } else {
            ConfirmBadlyDialog
                    .newInstance("删除短文",
                            "短文删除后将无法恢复，是否仍要删除？",
                            "取消", "删除", args)
                    .show(getSupportFragmentManager());
        }

    }

    @Override
    public void deleteArticle(String id, String error) {
        // When showError reports an error, the list is left unchanged.
        if (showError(error)) {
            return;
        }
        // 删除成功
        SnackbarUtils.showSuccess(this, "删除成功");
        List<ArticleCardVo> items = adapter.getItems();
        // This is a linear search by articleId. For example, with items [A, B, C] and id B, index
        // becomes 1 and only that row is removed. An id that is not in the list leaves index at
        // -1, and nothing is removed.
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).articleId.equals(id)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // The item is removed directly from the adapter's backing list, and then that single
            // position is notified so the indices stay in step.
            items.remove(index);
            adapter.notifyRemovedSafely(index);
        }
    }

    @Override
    public void onConfirmBadly(boolean cancel, @Nullable Bundle args) {
        // A cancelled dialog or a missing bundle triggers no delete.
        if (args != null && !cancel) {
            presenter.deleteArticle(args.getString("articleId"));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.create:
                WriteArticleActivity.start(this, REQUEST_CREATE);
                break;
            case R.id.sort: // 排序
                // The stored flag defaults to true, so the popup marks sort-by-update until the
                // user chooses otherwise.
                boolean sortUpdate = (Boolean) MMKVHelper.get("article_sort_update", true);
                new ArticleSortPopup(this, sortUpdate, new ArticleSortPopup.ArticleSortListener() {
                    @Override
                    public void onSortByUpdate() {
                        applySortAndReload(true);
                    }

                    @Override
                    public void onSortByTitle() {
                        applySortAndReload(false);
                    }
                }).setWidth((int) (v.getWidth() * 0.7)).showPopupWindow(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, and so is REQUEST_POST, which has no case.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_CREATE:
            case REQUEST_MODIFY: {
                // The messages are chosen in order: an "r_p" extra selects a message based on its
                // boolean value, then an "r_d" extra selects the deleted message, and anything
                // else, including null data, falls back to the saved message.
                if (data != null && data.hasExtra("r_p")) {
                    boolean success = data.getBooleanExtra("r_p", false);
                    if (success) {
                        showSuccess("短文发布成功");
                    } else {
                        showSuccess("短文已保存至草稿箱");
                    }
                } else if (data != null && data.hasExtra("r_d")) {
                    showSuccess("短文已删除");
                } else {
                    showSuccess("短文已保存");
                }
                // Every OK result from create or modify reloads the list locally, whichever
                // message was shown.
                refresh(false);
            }
            break;
        }
    }

    /**
     * 应用排序
     */
    private void applySortAndReload(boolean sortUpdate) {
        // 保存至本地
        MMKVHelper.put("article_sort_update", sortUpdate);
        // 切换排序，列表需要滚动到顶部
        recyclerView.scrollToPosition(0);
        // 重新读取
        refresh(false);
    }
}
