/*
 * Paged list of the user's past rooms, filtered by play type. Pull-to-refresh resets pageNum to 1
 * and load more raises it; both call loadRecords, which sends pageNum and playType to the
 * presenter. The presenter answers in findRoomRecordResult: page 1 clears the list, later pages
 * append, and an error rolls pageNum back. The mode button builds a cached list of play methods
 * with an all-rooms entry at index 0, and a new pick resets to page 1 and reloads. Tapping a row
 * opens SpellingHistoryResultInfoActivity for that room code.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.spelling.presenter.FindRoomRecordContract.FindRoomRecordPresenter;
import com.weldalin.mzcz.spelling.presenter.FindRoomRecordContract.FindRoomRecordView;
import com.weldalin.mzcz.spelling.presenter.FindRoomRecordPresenterImpl;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.HistoryRecordBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.ModeSelectDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingHistoryExplainDialog;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 历史房间列表
 */
public class SpellingHistoryRecordListActivity extends BaseActivity<FindRoomRecordView, FindRoomRecordPresenter, Object>
        implements View.OnClickListener, OnRefreshLoadMoreListener, FindRoomRecordView, SimpleItemClickListener {

    /** 全部房间 */
    public static final String RECORD_TYPE_ALL = "200";

    private MZRefresh refreshLayout;
    private Gloading.Holder statusLayoutManager;
    private RecyclerView recyclerView;
    /**
     * 1-based page of the last request. It is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int pageNum = 1;
    private MultiTypeListAdapter<SpellingFindRoomRecordDto> adapter;
    /**
     * Filter sent with each request. It starts at RECORD_TYPE_ALL and becomes String.valueOf of
     * the picked method's playType.
     */
    private String playType = RECORD_TYPE_ALL;
    private TextView modeTextView;
    /**
     * Both dialogs are created on first use and reused after that.
     */
    private SpellingHistoryExplainDialog filterDialog;
    private ModeSelectDialog playMethodDialog;
    /**
     * Index into playMethods, where the all entry sits at 0; -1 means no pick has been made yet.
     */
    private int selectedMethodIndex = -1;
    /**
     * Built on the first mode tap and cached. It stays empty if the manager has no methods, so the
     * next tap tries again.
     */
    private List<SpellingPlayMethodListDto> playMethods;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SpellingHistoryRecordListActivity.class));
    }

    @Override
    protected FindRoomRecordPresenterImpl initPresenter() {
        return new FindRoomRecordPresenterImpl();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.init();
        // The help icon's clicks go to onClick.
        titleBar.setRightIcon(R.drawable.icon_help_white).setOnClickListener(this);

        // 选择模式
        modeTextView = findViewById(R.id.text_spelling_mode);
        modeTextView.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView = findViewById(R.id.recyclerView);
        // Retry reloads the current page with the current filter.
        statusLayoutManager = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent())
            .withRetry(this::loadRecords)
        ;

        initAdapter();

        // Requires initAdapter to have set the refresh listener first, so that this auto refresh
        // reaches onRefresh and loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(SpellingFindRoomRecordDto.class, new HistoryRecordBinder(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always starts again from the first page.
        pageNum = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; findRoomRecordResult undoes this if the request fails.
        pageNum++;
        loadRecords();
    }

    @Override
    public void onItemClick(View view, int position) {
        SpellingFindRoomRecordDto room = adapter.getItemAt(position);
        // Only the room code is passed; the detail screen loads everything else itself.
        SpellingHistoryResultInfoActivity.start(mActivity, room.roomCode);
    }

    @Override
    public void findRoomRecordResult(List<SpellingFindRoomRecordDto> data, String error) {
        // 先不显示错误信息
        refreshLayout.finishRefresh();
        // Both finish calls run because either a refresh or a load more may be in progress.
        refreshLayout.finishLoadMore();
        if (!TextUtils.isEmpty(error)) {
            // If loading page 3 from page 2 fails, pageNum returns to 2 and the next load more
            // asks for page 3 again. Page 1 is never lowered.
            if (pageNum > 1) pageNum--;
            // 显示错误布局 如果列表为空
            if (adapter.isEmpty()) {
                // Rows already shown stay after a failure; the failed view, with retry, appears
                // only over an empty list.
                statusLayoutManager.showLoadFailed();
            }
        } else {
            int blankStart;
            if (pageNum == 1) {
                // Clearing and notifying first means the insert range computed below starts at 0
                // on page 1.
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
            }
            if (CollectionUtils.isCollectionEmpty(data)) {
                // An empty first page shows the empty view. An empty later page marks no more
                // data, which stops further load-more requests.
                if (pageNum == 1) {
                    statusLayoutManager.showEmpty();
                } else {
                    refreshLayout.setNoMoreData(true);
                }
            } else {
                if (pageNum == 1) {
                    statusLayoutManager.showLoadSuccess();
                }
                // The insert range starts at the count before appending: with 20 rows shown and 20
                // new ones, rows 20 to 39 are reported as inserted.
                blankStart = adapter.getDataCount();
                adapter.addAllRaw(data);
                adapter.notifyItemsInserted(blankStart, data.size());
            }
        }
    }

    private void loadRecords() {
        presenter.loadRoomRecords(pageNum, playType);
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.titleRight:
                if (filterDialog == null) {
                    filterDialog = SpellingHistoryExplainDialog.newInstance();
                }
                filterDialog.show(getSupportFragmentManager());
                break;
            case R.id.text_spelling_mode:
                // 选择模式
                if (CollectionUtils.isCollectionEmpty(playMethods)) {
                    playMethods = new ArrayList<>(SpellingRoomManager.getInstance().getPlayMethods());
                    if (!CollectionUtils.isCollectionEmpty(playMethods)) {
                        SpellingPlayMethodListDto params = new SpellingPlayMethodListDto();
                        params.playName = "全部模式";
                        // The all entry carries RECORD_TYPE_ALL, converted by
                        // ChineseNumberUtils.parseInt, as its playType. Picking index 0 sends it
                        // back through String.valueOf.
                        params.playType = ChineseNumberUtils.parseInt(RECORD_TYPE_ALL);
                        // Inserting at 0 keeps the dialog's indices aligned with playMethods, so
                        // the listener can index it directly.
                        playMethods.add(0, params);
                    } else {
                        // With no methods available, a message is shown and the dialog is not
                        // opened.
                        showError("暂无其他比赛模式");
                        return;
                    }
                }
                if (playMethodDialog == null) {
                    playMethodDialog = ModeSelectDialog.newInstance();
                    // The listener is attached once, when the dialog is created, and reads the
                    // playMethods field each time it fires.
                    playMethodDialog.setOnModeSelectListener((modeName, index) -> {
                        // Picking the entry that is already selected does nothing. A new pick
                        // restarts at page 1, and the old rows stay until the page-1 result clears
                        // them.
                        if (selectedMethodIndex != index) {
                            selectedMethodIndex = index;
                            pageNum = 1;
                            playType = String.valueOf(playMethods.get(index).playType);
                            loadRecords();
                            modeTextView.setText(modeName);
                        }
                    });
                }
                // Passes -1 before the first pick.
                playMethodDialog.setSelectedIndex(selectedMethodIndex);
                playMethodDialog.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are set before super.onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_history_record);
    }
}
