/*
 * Searches guilds by keyword with paging. The search field calls search() on the IME search action
 * or when it is cleared. search() shows or hides the result area, ignores a repeat of the current
 * keyword, resets the page and calls requestSearch, which asks the presenter for page pageIndex +
 * 1. getGuildList hands results to RecyclerViewUtils.refreshList, whose return value becomes the
 * new pageIndex. Pull-to-refresh resets to page 0 and load-more asks for the next page. Tapping a
 * row opens GuildInfoDialog, and onGuildApplyResult writes the dialog's outcome back into that
 * row.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import com.billy.android.loading.Gloading;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.group.presenter.GuildSearchContract;
import com.weldalin.mzcz.group.presenter.GuildSearchPresenter;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildSearchVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildSearchBinder;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildInfoDialog;
import com.weldalin.mzcz.utils.KeyboardHelper;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 搜索公会
 */

public class GuildSearchActivity extends BaseActivity<GuildSearchContract.View, GuildSearchContract.Presenter, Object>
        implements GuildSearchContract.View, View.OnClickListener, OnRefreshLoadMoreListener, SimpleItemClickListener, GuildInfoDialog.GuildApplyListener {
    private ViewGroup resultContainer;
    protected Gloading.Holder statusHelper;
    protected MZRefresh refreshLayout;
    protected RecyclerView recyclerView;

    /**
     * Last loaded page, 0 before any load. Requests ask for pageIndex + 1, so a new search or a
     * refresh asks for page 1.
     */
    protected int pageIndex = 0;
    /**
     * Current search term. search() does not request again when the same term is entered.
     */
    protected String keyword;
    protected MultiTypeListAdapter<BizMarker> adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, GuildSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textClickCancel).setOnClickListener(this);

        final EditText editGuildSearch = findViewById(R.id.editGuildSearch);
        // A non-empty query hides the keyboard and searches. The search action is consumed (true)
        // even when the field is empty, and other actions are passed on (false).
        editGuildSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String search = editGuildSearch.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    KeyboardHelper.hideKeyboard(editGuildSearch);
                    search(search);
                }
                return true;
            }

            return false;
        });
        editGuildSearch.addTextChangedListener(new SimpleTextWatcher(s -> {
            // Clearing the field calls search with an empty string, which only hides the result
            // area. keyword is kept, so typing the same term again shows the old results without a
            // new request.
            if (s.length() == 0) {
                search(editGuildSearch.getText().toString());
            }
        }));

        initResultViews();
    }

    private void initResultViews() {
        resultContainer = findViewById(R.id.relativeRefreshParent);
        // Opaque white background. The result area stays hidden until the first non-blank search.
        resultContainer.setBackgroundColor(0xFFFFFFFF);
        resultContainer.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GuildSearchVo.class, new GuildSearchBinder(this));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // Gloading's loading and failed states cover the result area. Retry re-runs requestSearch
        // with the current keyword and page.
        statusHelper = Gloading.getDefault().wrap(resultContainer)
                .withRetry(this::requestSearch);
    }

    private void requestSearch() {
        // The full loading view appears only when there are no rows. Paging and refreshing over
        // existing rows rely on the refresh layout's own indicators.
        if (adapter.isItemsEmpty()) {
            statusHelper.showLoading();
        }
        presenter.searchGuilds(keyword, pageIndex + 1);
    }

    private void search(String search) {
        // Whitespace-only input counts as blank and hides the results.
        if (StringUtils3.isBlank(search)) {
            resultContainer.setVisibility(View.GONE);
            return;
        }
        resultContainer.setVisibility(View.VISIBLE);
        // For example, searching "abc" twice in a row only re-shows the area; the second search
        // sends no request and keeps the page.
        if (search.equals(this.keyword)) {
            return;
        }
        this.keyword = search;
        this.pageIndex = 0;
        requestSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guild_search, -1);
    }

    @Override
    public void onClick(View v) {
        // Only textClickCancel is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestSearch();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes the next request ask for page 1.
        this.pageIndex = 0;
        requestSearch();
    }

    @Override
    public void getGuildList(List<BizMarker> result, String error) {
        // Stops the refresh or load-more indicator on success and on failure alike.
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // On failure the full failed view with retry appears only when nothing is listed; rows
            // already shown stay in place.
            if (adapter.isItemsEmpty()) {
                statusHelper.showLoadFailed();
            }
        } else {
            // refreshList also receives the refresh layout and status holder. Its return value
            // replaces pageIndex, so paging advances only through it.
            refreshLayout.setEnableLoadMore(true);

            pageIndex = RecyclerViewUtils.refreshList(
                    recyclerView,
                    adapter,
                    pageIndex,
                    result,
                    0,
                    refreshLayout,
                    statusHelper,
                    null);
        }
    }

    @Override
    protected GuildSearchPresenter initPresenter() {
        return new GuildSearchPresenter();
    }

    /**
     * Row whose dialog is open; onGuildApplyResult writes back into this index.
     */
    private int clickedPosition;

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        clickedPosition = position;
        GuildRankingVo vo = (GuildRankingVo) adapter.getItemAt(position);
        GuildInfoDialog.newInstance(vo).show(getSupportFragmentManager());
    }

    @Override
    public void onGuildApplyResult(GuildRankingVo guildRankingVo) {
        // Replaces the row's item in place and redraws only that row.
        adapter.getItems().set(clickedPosition, guildRankingVo);
        adapter.notifyItemChanged(clickedPosition);
    }
}
