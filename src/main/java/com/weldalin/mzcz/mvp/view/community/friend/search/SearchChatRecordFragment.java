/*
 * Shows chat-record search results for one keyword inside a parent fragment. The keyword comes in
 * through the arguments built by newInstance and is read back in onCreate. If the parent fragment
 * implements SearchChatRecordListener, onAttach captures it and initView hands it to the row
 * binder. A search starts only when setRefreshing(true) or onLoadMore is called; both end in
 * presenter.search, and the presenter answers through showChatRecords, which replaces the whole
 * list.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.binder.SearchChatRecordStatBinder;
import com.weldalin.mzcz.friend.search.ChatRecordSearchContract;
import com.weldalin.mzcz.friend.search.ChatRecordSearchPresenter;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class SearchChatRecordFragment extends BaseBannerFragment<ChatRecordSearchContract.View2, ChatRecordSearchContract.Presenter, Object>
        implements ChatRecordSearchContract.View2, OnLoadMoreListener {

    /**
     * Bundle key shared by newInstance and onCreate; both must use this same constant, or the
     * keyword arrives null.
     */
    private static final String ARG_KEYWORD = "p_s_v";

    private RecyclerView recyclerView;
    private MultiTypeListAdapter<SearchChatRecordStatVo> adapter;
    /**
     * Set in onAttach only when the parent fragment implements the interface; otherwise it stays
     * null, and null is what the binder receives. It is cleared in onDestroy.
     */
    private SearchChatRecordListener parentListener;

    private String keyword;

    protected int scrollOffset = 0;

    /**
     * Every load sends the same keyword with no page argument, so each answer is a full result set
     * rather than a further page.
     */
    private void loadData() {
        presenter.search(keyword);
    }

    public static SearchChatRecordFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);

        SearchChatRecordFragment fragment = new SearchChatRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        adapter = new MultiTypeListAdapter<>();
        // parentListener is read at this point, so onAttach must already have run; a listener
        // assigned later would not reach this binder.
        adapter.register(SearchChatRecordStatVo.class, new SearchChatRecordStatBinder(parentListener));

        recyclerView = view.findViewById(R.id.rv);
        // With no item animator, replacing the whole list does not animate rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }
    /**
     * Only true starts a search; false is ignored and does not cancel a request already sent.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            loadData();
        }
    }

    @Override
    public void showChatRecords(List<SearchChatRecordStatVo> list, String error) {
        // When showError reports an error, the method returns early and the list on screen stays
        // as it was.
        if (showError(error)) return;
        // Replaces all items instead of appending, because each search returns the complete result
        // for the keyword.
        adapter.replaceItems(list);
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // Checks the parent fragment, not the host activity; a parent that does not implement the
        // listener leaves parentListener null.
        if (parent instanceof SearchChatRecordListener) {
            parentListener = (SearchChatRecordListener) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString(ARG_KEYWORD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the parent so this fragment no longer holds it after its own
        // destruction.
        parentListener = null;
    }

    //**********************************************************************************************
    // 加载更多
    //**********************************************************************************************

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more runs the same keyword search again, with no page moving forward.
        loadData();
    }

    //**********************************************************************************************
    // MVP
    //**********************************************************************************************

    @Override
    public ChatRecordSearchContract.Presenter initPresenter() {
        return new ChatRecordSearchPresenter();
    }

    @Override
    protected String getTitle() {
        return "搜索聊天记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_chat_record_stat;
    }
}
