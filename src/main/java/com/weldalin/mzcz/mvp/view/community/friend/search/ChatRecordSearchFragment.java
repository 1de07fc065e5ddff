/*
 * Pages through chat records that match a keyword within one conversation, described by a
 * SearchChatRecordStatVo. newInstance puts the keyword and stat into the arguments, and onCreate
 * reads them back before initView uses the stat to build the title. initView also sets up a list
 * that can only load more. The first page is requested when the fragment becomes visible while
 * page is still 0, and later pages come from load-more. Each response goes through
 * RecyclerViewUtils.refreshList, which returns the new page count, and picking a record opens
 * either a single or a group chat.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordVo;
import com.weldalin.mzcz.data.binder.SearchChatRecordBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.friend.search.ChatRecordDetailContract;
import com.weldalin.mzcz.friend.search.ChatRecordDetailPresenter;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatActivity;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;
import java.util.Locale;

public class ChatRecordSearchFragment extends BaseBannerFragment<ChatRecordDetailContract.View2, ChatRecordDetailContract.Presenter, Object> implements ChatRecordDetailContract.View2, ChatRecordClickListener, OnLoadMoreListener {

    /**
     * Argument keys for the keyword and the conversation stat.
     */
    private static final String KEY_SEARCH_VALUE = "p_s_v";
    private static final String KEY_RECORD_STAT = "p_r_s";

    public static ChatRecordSearchFragment newInstance(String keyword, SearchChatRecordStatVo recordStat) {
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_VALUE, keyword);
        args.putParcelable(KEY_RECORD_STAT, recordStat);
        ChatRecordSearchFragment fragment = new ChatRecordSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String keyword;
    private SearchChatRecordStatVo recordStat;
    private MZRefresh refreshLayout;
    private RecyclerView resultList;
    private MultiTypeListAdapter<SearchChatRecordVo> adapter;
    /**
     * 页码。从0开始
     */
    protected int page = 0;

    @Override
    protected String getTitle() {
        return "搜索聊天记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_chat_record;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.title);
        // Type 2 uses the "within" wording and any other type the "with" wording; for example,
        // type 1 with title X gives 与“X”的聊天记录.
        title.setText(String.format(
                Locale.CHINA,
                recordStat.type != 2 ? "与“%s”的聊天记录" : "“%s”内的聊天记录",
                recordStat.title));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so pages only grow through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new MultiTypeListAdapter<>();
        adapter.register(SearchChatRecordVo.class, new SearchChatRecordBinder(this));

        resultList = view.findViewById(R.id.rv);
        resultList.setItemAnimator(null);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new FixLinearLayoutManager(requireContext()));
        resultList.setAdapter(adapter);
    }

    @Override
    public ChatRecordDetailContract.Presenter initPresenter() {
        return new ChatRecordDetailPresenter();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the fragment becomes visible before any page is loaded, the first page is requested.
        if (visible && page == 0) {
            loadPage();
        }
    }

    private void loadPage() {
        // page + 1: page 0 requests page 1.
        presenter.loadChatRecords(keyword, recordStat, page + 1);
    }

    @Override
    public void showChatDetails(List<SearchChatRecordVo> list, String error) {
        refreshLayout.finishRefresh();
        // On error load-more stops and the current rows stay; unlike the group list, no loading
        // wrapper is involved.
        if (showError(error)) {
            refreshLayout.finishLoadMore();
            return;
        }
        // The loading helper argument is null here, and the returned value becomes the page count
        // used by the next loadPage.
        page = RecyclerViewUtils.refreshList(resultList, adapter, page, list, 0, refreshLayout, null, null);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here because onCreate runs before initView, which needs
        // recordStat for the title.
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString(KEY_SEARCH_VALUE);
            recordStat = arguments.getParcelable(KEY_RECORD_STAT);
        }
    }

    @Override
    public void onRecordSelected(SearchChatRecordVo vo) {
        // Type 1 opens a single chat with the record id, and any other type opens a group chat
        // with it.
        if (vo.type == 1) {
            SingleChatActivity.start(requireContext(), vo.id);
        } else {
            GroupChatActivity.start(requireContext(), vo.id);
        }
    }
}
