/*
 * Shows who is online in a circle: a header row of online users followed by up to four activity
 * sections, such as liking or commenting. The fragment must be a child of CircleOnlineDialog,
 * which also acts as its IntCallback. On view creation it sets up the list and starts a refresh,
 * and every refresh fetches the data for the current position from the API service. The rows are
 * then rebuilt from scratch. Clicks from both row binders come back to onItemClick, which either
 * asks the parent dialog to show a full list or opens a user's homepage.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineTypeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleOnlineUserVo;
import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleAllOnLineListVo;
import com.weldalin.mzcz.listener2.IntCallback;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleOnlineTypeBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleOnlineUserBinder;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleOnlineDialog;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CircleOnlineFragment extends Fragment implements ItemClickListener, OnRefreshListener {

    private MultiTypeListAdapter<Object> adapter;

    //刷新控件
    private MZRefresh refreshLayout;
    //recyclerView
    private RecyclerView recyclerView;
    //classifyListener 筛选监听回调
    private CircleOnlineDialog classifyListener;
    /**
     * The same parent dialog, cast to IntCallback; it receives the total online count on every
     * successful load.
     */
    private IntCallback onlineNumListener;

    /**
     * Passed unchanged to fetchOnlineCircles. Set it through setPosition before the view is
     * created, because onViewCreated starts loading at once.
     */
    private int position;
    private Context context;

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both listeners are assigned only for a CircleOnlineDialog parent, and onSuccess and
        // onItemClick call them directly. So this fragment is meant to live inside that dialog,
        // and the dialog must also implement IntCallback.
        if (getParentFragment() instanceof CircleOnlineDialog) {
            classifyListener = (CircleOnlineDialog) getParentFragment();
            onlineNumListener = (IntCallback) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_online_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Load-more is turned off: each response holds the whole online list, and only
        // pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupList();
        // autoRefresh reaches onRefresh and then loadOnlineData, so the first load runs through
        // the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadOnlineData();
    }


    private void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    private void setupList() {
        // Two row types are used: a single CircleOnlineUserVo header and CircleOnlineTypeItemVo
        // sections. Both binders get this fragment as their click listener.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(CircleOnlineUserVo.class, new CircleOnlineUserBinder(this));
        adapter.register(CircleOnlineTypeItemVo.class, new CircleOnlineTypeBinder(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    private void loadOnlineData() {
        MzczApiService.getInstance()
                .fetchOnlineCircles(position)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<QueryCircleAllOnLineListVo>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void onSuccess(QueryCircleAllOnLineListVo queryCircleAllOnLineListVo) {
                        // The adapter is created in setupList, so a response that arrives before
                        // the view is set up is dropped.
                        if (adapter == null) {
                            return;
                        }
                        // Each load replaces every row rather than appending to the old ones.
                        adapter.clearItems();
                        CircleOnlineUserVo onlineUserVo = new CircleOnlineUserVo();
                        // With 8 or more users, one new OnlineUserListVo is appended to the
                        // response list itself. For example, 8 users become 9 entries and 12
                        // become 13.
                        if (queryCircleAllOnLineListVo.onlineUserList.size() >= 8) {
                            queryCircleAllOnLineListVo.onlineUserList.add(new OnlineUserListVo());
                        }
                        onlineUserVo.userList = queryCircleAllOnLineListVo.onlineUserList;
                        // The parent dialog receives the total count before the rows are built.
                        onlineNumListener.onResult(queryCircleAllOnLineListVo.onlineUserNum);
                        adapter.addItem(onlineUserVo);
                        // Sections keep this fixed order, and each typeTag from 0 to 3 is what
                        // onItemClick later passes to showAllOnline.
                        addSection(0, "正在点赞", queryCircleAllOnLineListVo.justLikeUserList, queryCircleAllOnLineListVo.justLikeUserNum);
                        addSection(1, "正在评论", queryCircleAllOnLineListVo.justCommentUserList, queryCircleAllOnLineListVo.justCommentUserNum);
                        addSection(2, "正在看短文", queryCircleAllOnLineListVo.justWatchArticleList, queryCircleAllOnLineListVo.justWatchArticleNum);
                        addSection(3, "正在浏览", queryCircleAllOnLineListVo.justBrowseUserList, queryCircleAllOnLineListVo.justBrowseUserNum);
                        // A single notify runs after all rows are added, and only then does the
                        // refresh indicator stop.
                        adapter.notifyDataSetChangedSafely();
                        finishRefresh();
                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        // On failure the rows from the previous load stay on screen; only the
                        // refresh indicator stops.
                        finishRefresh();
                    }
                }));
    }

    /**
     * Adds one section row, or none when the list is empty. Only a list of exactly 8 users gets
     * one extra new OnlineUserListVo appended (7 or 9 do not). The row shares the response list
     * rather than copying it.
     */
    private void addSection(int typeTag, String typeName, List<OnlineUserListVo> userList, int onLinePeopleNum) {
        if (CollectionUtils.isCollectionEmpty(userList)) {
            return;
        }
        CircleOnlineTypeItemVo vo = new CircleOnlineTypeItemVo();
        vo.userList = userList;
        if (vo.userList.size() == 8) {
            vo.userList.add(new OnlineUserListVo());
        }
        vo.onLinePeopleNum = onLinePeopleNum;
        vo.typeName = typeName;
        vo.typeTag = typeTag;
        adapter.addItem(vo);
    }

    @Override
    public void onItemClick(View view, int position, int subPosition, int load) {
        switch (view.getId()) {
            case R.id.constraintLayout:
                // Clicks on constraintLayout come from section rows, and position is the adapter
                // index, so the cast holds for those rows only.
                CircleOnlineTypeItemVo vo = (CircleOnlineTypeItemVo) adapter.getItemAt(position);
                classifyListener.showAllOnline(vo.typeTag);
                break;
            case R.id.relativeUser:
                // Clicks on relativeUser come from the header row; subPosition indexes its
                // userList, which can include the appended extra entry.
                CircleOnlineUserVo onlineUserVo = (CircleOnlineUserVo) adapter.getItemAt(position);
                String userUuid = onlineUserVo.userList.get(subPosition).userUuid;
                // An entry with an empty uuid opens the filter with TYPE_ALL instead of a homepage.
                if (TextUtils.isEmpty(userUuid)) {
                    classifyListener.showFilter(CircleOnlineDialog.TYPE_ALL);
                    return;
                }
                // A non-empty uuid opens that user's homepage.
                HomepageActivity.start(context, userUuid);
                break;
        }
    }
}
