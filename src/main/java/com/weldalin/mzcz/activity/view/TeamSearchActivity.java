/*
 * Searches teams by keyword and shows the matches in a paged list, where the user can open a
 * team's dialog, apply, or pay to support a team. Typing a non-empty keyword and pressing the IME
 * search key shows the results area and loads page 1. Clearing the field hides it. pageIndex
 * counts the pages loaded so far: loadData requests the next page and
 * RecyclerViewUtils.refreshList stores the new count. The row binder is chosen only once, from the
 * first result's activityStatus. Each item click records clickedPosition, which the later help and
 * apply callbacks use to update that row in place.
 */
package com.weldalin.mzcz.activity.view;

import com.billy.android.loading.Gloading;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.activity.bean.dto.TeamSearchDto;
import com.weldalin.mzcz.activity.view.guild.TeamHelpDialog;
import com.weldalin.mzcz.activity.view.team.TeamSearchBinder;
import com.weldalin.mzcz.activity.view.team.TeamSearchOverBinder;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.team.presenter.GuildContract.GuildBasePresenter;
import com.weldalin.mzcz.team.presenter.GuildContract.GuildView;
import com.weldalin.mzcz.team.presenter.GuildPresenter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.pay.MyMbCurrencyActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.KeyboardHelper;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：搜索战队
 */

public class TeamSearchActivity extends BaseActivity<GuildView, GuildBasePresenter, Object> implements
        GuildView, View.OnClickListener, OnRefreshLoadMoreListener, SimpleItemClickListener, TeamHelpDialog.TeamHelpListener {

    /**
     * Stays null until the first non-empty first page; setupAdapter uses null to mean it has not
     * been set up yet.
     */
    protected RecyclerView recyclerView;
    protected MultiTypeListAdapter<BizMarker> adapter;
    protected MZRefresh refreshLayout;
    /**
     * Wraps the results area to show loading, empty and failed states; retry calls loadData.
     */
    protected Gloading.Holder stateHelper;

    /**
     * The last keyword searched; search compares against it to skip repeat requests.
     */
    protected String keyword;
    /**
     * Zero means nothing is loaded; for example, onRefresh sets it to 0, so loadData requests page
     * 1.
     */
    protected int pageIndex = 0;
    /**
     * Sent with every search and help request.
     */
    private Long guildType = 4L;
    private ViewGroup searchResultParent;

    /**
     * The row clicked last; it stays valid only while the list is not replaced before the async
     * result arrives.
     */
    private int clickedPosition;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_team_search, -1);
    }

    @Override
    protected GuildPresenter initPresenter() {
        return new GuildPresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textClickCancel).setOnClickListener(this);
        bindSearchInput(findViewById(R.id.editGuildSearch));
        searchResultParent = (ViewGroup) findViewById(R.id.relativeRefreshParent);
        // Results stay hidden until a non-empty keyword is searched.
        searchResultParent.setBackgroundColor(Color.WHITE);
        searchResultParent.setVisibility(View.GONE);

        refreshLayout = (MZRefresh) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Created with no binders; the TeamSearchDto binder is registered later in setupAdapter,
        // before the adapter is attached.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Retry repeats the current keyword and page.
        stateHelper = Gloading.getDefault().wrap(searchResultParent).withRetry(this::loadData);
    }

    // 绑定查询输入框
    private void bindSearchInput(EditText input) {
        // Returns true for the search action even on empty text, so the action is consumed and
        // nothing else happens.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = input.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    KeyboardHelper.hideKeyboard(input);
                    search(keyword);
                }
                return true;
            }
            return false;
        });
        // Clearing the field calls search with empty text, which hides the results but keeps the
        // old keyword, so retyping it shows the old list without a reload.
        input.addTextChangedListener(new SimpleTextWatcher(s -> {
            if (s.length() == 0) {
                search(input.getText().toString());
            }
        }));
    }

    /**
     * Runs only once per screen, so the binder picked from the first result's status is used for
     * every later page and keyword.
     */
    private void setupAdapter(int activityStatus) {
        if (recyclerView != null) return;
        if (activityStatus == 2) {
            adapter.register(TeamSearchDto.class, new TeamSearchBinder(this));
        } else {
            adapter.register(TeamSearchDto.class, new TeamSearchOverBinder(this));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // Once rows exist, the full-screen loading state is skipped, including for a new keyword
        // whose old results are still listed.
        if (adapter.isItemsEmpty()) {
            stateHelper.showLoading();
        }
        // For example, with pageIndex 2 this requests page 3.
        presenter.searchGuildList(guildType, keyword, pageIndex + 1);
    }

    @Override
    public void getGuildList(List<BizMarker> itemList, String error) {
        // Ends the pull or load-more indicator on both success and failure.
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // On failure an existing list stays visible; only an empty list switches to the failed
            // state.
            if (adapter.isItemsEmpty()) {
                stateHelper.showLoadFailed();
            }
            return;
        }

        // Only an empty first page shows the empty state; an empty later page is passed on to
        // refreshList.
        if (pageIndex == 0 && !CollectionUtils.isCollectionNotEmpty(itemList)) {
            stateHelper.showEmpty();
            return;
        }
        if (pageIndex == 0) {
            // Assumes a non-empty first page whose first item is a TeamSearchDto, which the check
            // above ensures is not empty.
            setupAdapter(((TeamSearchDto) itemList.get(0)).activityStatus);
        }
        refreshLayout.setEnableLoadMore(true);
        // refreshList returns the updated page count, which the next loadData uses.
        pageIndex = RecyclerViewUtils.refreshList(recyclerView, adapter, pageIndex, itemList, 0, refreshLayout, stateHelper, null);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 0 makes loadData fetch page 1, which refreshList treats as a fresh list.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the current pageIndex.
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        // Stored before any dialog opens so the async callbacks update the row the user picked.
        clickedPosition = position;
        TeamSearchDto guildListDto = (TeamSearchDto) adapter.getItem(position);

        switch (view.getId()) {
            // Opening the team row shows the dialog without the balance check used by the two
            // cases below.
            case R.id.relativeTeam:
                TeamHelpDialog.newInstance(guildListDto).show(getSupportFragmentManager());
                break;
            case R.id.imageGuildIcon:
                // A balance of 9 opens the exchange dialog, while 10 or more goes on to the team
                // dialog.
                if (SessionManager.getSelf().msCount < 10) {
                    showHelpCurrencyDialog("申请加入战队需消耗10墨石，你的墨石余额不足，无法申请 ");
                    break;
                }
                TeamHelpDialog.newInstance(guildListDto).show(getSupportFragmentManager());
                break;
            case R.id.textClickHelp:
                if (SessionManager.getSelf().msCount < 10) {
                    showHelpCurrencyDialog("助力战队需消耗10墨石，你的墨石余额不足，无法助力 ");
                    break;
                }
                ConfirmDialog.newInstanceWithButtons(
                        "战队助力",
                        "助力一次需要支付10墨石，若战队最终未报名成功，墨石不退还，是否确认要助力" + guildListDto.teamName + "战队？",
                        "助力",
                        "取消"
                ).setListener((right, bundle) -> {
                    if (right) {
                        // The outcome arrives in teamHelpResult.
                        presenter.requestTeamHelp(guildType, guildListDto.teamCode);
                    }
                }).show(getSupportFragmentManager());
                break;
        }
    }

    //战队助力结果
    @Override
    public void teamHelpResult(TeamApplyResult teamApplyResult, String errorMsg) {
        if (showError(errorMsg)) {
            return;
        }
        // Updates the cached row without reloading; for example voteNum 5 and integral 100 with
        // addIntegral 10 become 6 and 110.
        TeamSearchDto data = (TeamSearchDto) adapter.getItems().get(clickedPosition);
        data.voteNum = data.voteNum + 1;
        data.integral = data.integral + teamApplyResult.addIntegral;
        adapter.refreshItem(clickedPosition);
    }

    @Override
    public void onGuildApplyResult(TeamSearchDto data) {
        // Replaces the clicked row with the returned object and redraws only that row.
        adapter.getItems().set(clickedPosition, data);
        adapter.refreshItem(clickedPosition);
    }

    @Override
    public void onClick(View view) {
        // Registered only on the cancel text, so any click here closes the screen.
        finish();
    }

    private void showHelpCurrencyDialog(String content) {
        ConfirmDialog.newInstanceWithButtons(
                "提示",
                content,
                "兑换墨石",
                "知道了"
        ).setListener((right, bundle) -> {
            if (right) {
                MyMbCurrencyActivity.start(mActivity, 2, 0);
            }
        }).show(getSupportFragmentManager());
    }

    private void search(String keyword) {
        // An empty keyword only hides the results; the keyword, list and pageIndex are kept.
        if (StringUtils3.isEmpty(keyword)) {
            searchResultParent.setVisibility(View.GONE);
            return;
        }
        searchResultParent.setVisibility(View.VISIBLE);
        // Searching the current keyword again shows its results without reloading.
        if (keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        // A new keyword restarts paging at page 1, and refreshList then replaces the previous
        // keyword's rows.
        pageIndex = 0;
        loadData();
    }
}
