/*
 * Lets the user pick one of their articles to attach to a post and returns it to the caller. The
 * list is an LRecyclerView with pull-to-refresh and load-more. Both send the presenter a 1-based
 * page number derived from pageIndex, and showArticles applies the reply. A keyword from the
 * search box restarts the list from the first page. Tapping an article returns it as a PostArticle
 * extra with RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.data.binder.ArticleBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.ArticleContract;
import com.weldalin.mzcz.post.presenter.ArticleSearchPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择短文
 */
public class CommunityPostArticleActivity extends BaseActivity<ArticleContract.ArticleView, ArticleContract.ArticlePresenter, Object>
        implements ArticleContract.ArticleView, View.OnClickListener, ArticleBinder.ArticleClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Intent extra key under which the chosen PostArticle is returned.
     */
    public static final String EXTRA_POST_ARTICLE = "EXTRA_POST_ARTICLE";

    private MultiTypeListAdapter<ArticleVo> articleAdapter;
    private LRecyclerView articleList;

    private ImageView searchDelete;
    private EditText searchEdit;

    /**
     * Number of pages loaded so far. The next request asks for pageIndex + 1, and a refresh resets
     * it to 0.
     */
    private int pageIndex;
    private String keyword;

    private View emptyView;

    @Override
    protected void initViews() {
        // The minimum length named in the tip depends on the user's level: 500 when level 6 can be
        // accessed, otherwise 1000.
        final int star = VipLevelChecker.canAccessLevel(6) ? 500 : 1000;
        TextView tips = findViewById(R.id.tips);
        tips.setText(String.format(Locale.CHINA, "已发布短文、不足%d字短文不显示", star));
        findViewById(R.id.cancel).setOnClickListener(this);
        emptyView = findViewById(R.id.empty);

        articleList = findViewById(R.id.rv);
        articleList.setLayoutManager(new FixLinearLayoutManager(this));
        articleList.addItemDecoration(new com.github.jdsjlzx.ItemDecoration.DividerDecoration.Builder(this).setHeight(R.dimen.divider_line).setColorResource(R.color.divider).build());
        articleList.setRefreshHeader(new MZRefreshView(this));
        articleList.setOnRefreshListener(this);
        articleList.setOnLoadMoreListener(this);

        articleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        articleAdapter.register(ArticleVo.class, new ArticleBinder(this));
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(articleAdapter);
        articleList.setAdapter(adapter);

        searchDelete = findViewById(R.id.searchDelete);
        searchDelete.setOnClickListener(this);

        searchEdit = findViewById(R.id.search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(searchDelete, s.length() > 0);
            }
        });
        // An empty keyword still searches here. loadArticles sends null for blank text, so the
        // list shows articles without a filter.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = v.getText().toString();
                // 关闭键盘
                KeyboardUtils.hideKeyboard(v);

                searchArticles(content);
                return true;
            }
            return false;
        });
    }

    @Override
    protected ArticleContract.ArticlePresenter initPresenter() {
        return new ArticleSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_post_article);
        // 首次自动刷新
        articleList.refresh();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.searchDelete: {
                searchEdit.setText(null);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Starting from 0 makes loadArticles request page 1 and tells showArticles to replace the
        // list rather than append to it.
        pageIndex = 0;
        loadArticles();
    }

    @Override
    public void onLoadMore() {
        loadArticles();
    }

    @Override
    public void showArticles(List<ArticleVo> list, String exception) {
        // The list changes only when showError(exception) returns false. pageIndex advances only
        // for a non-empty page, so an empty page or an error leaves the next request on the same
        // page.
        if (!showError(exception)) {
            if (pageIndex == 0) {
                articleAdapter.clear();
            }
            if (list.isEmpty()) {
                if (pageIndex == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    articleAdapter.notifyChanged();
                }
                // An empty reply, on any page, marks the end so load-more stops.
                articleList.setNoMore(true);
            } else {
                if (pageIndex == 0) {
                    emptyView.setVisibility(View.GONE);
                    articleAdapter.addItems(list);
                    articleAdapter.notifyChanged();
                } else {
                    int cur = articleAdapter.size();
                    articleAdapter.addItems(list);
                    articleAdapter.notifyRangeAppended(cur, list.size());
                }
                pageIndex++;
            }
        }
        // Ends the refresh or load-more state on every reply, errors included, passing 20 as the
        // page size.
        articleList.refreshComplete(20);
    }

    @Override
    public void onClickArticle(View v, int position, ArticleVo item) {
        // The chosen article is wrapped as a PostArticle and sent back in the launching intent.
        PostArticle article = new PostArticle(item);
        setResult(Activity.RESULT_OK, getIntent().putExtra(EXTRA_POST_ARTICLE, article));
        onBackPressed();
    }

    private void loadArticles() {
        presenter.searchArticles(
                StringUtils3.isBlank(keyword) ? null : keyword
                , pageIndex + 1
        );
    }

    private void searchArticles(String keyword) {
        this.keyword = keyword;
        // Jumps back to the top and refreshes. onRefresh then resets pageIndex and requests page 1
        // with the new keyword.
        articleList.scrollToPosition(0);
        articleList.refresh();
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CommunityPostArticleActivity.class), requestCode);
    }
}
