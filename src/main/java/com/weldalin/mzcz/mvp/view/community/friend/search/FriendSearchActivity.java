/*
 * Full-screen search across friends, groups and chat records. The IME search action sends the
 * keyword to the presenter, which returns one mixed list of titles, friends, groups, chat-record
 * summaries and search-from-net rows for a single multi-type adapter. A StatusViewHelper switches
 * between the loading, empty, error and content states. Row binders call back here: a friend or
 * group opens a chat, and a title's "more" row or a chat-record summary replaces the container
 * with a fragment on the back stack. A new search or a clear pops all of those fragments so the
 * result list shows again.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchFromNetVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.bean.vo.SearchTitleVo;
import com.weldalin.mzcz.data.binder.SearchChatRecordStatBinder;
import com.weldalin.mzcz.data.binder.SearchFriendBinder;
import com.weldalin.mzcz.data.binder.SearchFromNetBinder;
import com.weldalin.mzcz.data.binder.GroupCardBinder;
import com.weldalin.mzcz.data.binder.SearchTitleBinder;
import com.weldalin.mzcz.friend.search.SearchAllContract;
import com.weldalin.mzcz.friend.search.SearchAllPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.common.PlaceholderFragment;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class FriendSearchActivity extends BaseActivity<SearchAllContract.View2, SearchAllContract.Presenter, Object> implements SearchAllContract.View2,
        TextView.OnEditorActionListener,
        SearchChatRecordListener,
        View.OnClickListener,
        SearchTitleBinder.SearchTitleListener, GroupCardBinder.GroupSelectListener {

    /**
     * Launched from a fragment with the given request code.
     */
    public static void start(Fragment mFragment, int requestCode) {
        Intent intent = new Intent(mFragment.requireContext(), FriendSearchActivity.class);
        mFragment.startActivityForResult(intent, requestCode);
    }

    private EditText inputEdit;
    private View clearButton;
    private RecyclerView resultList;
    private MultiTypeListAdapter<BizMarker> adapter;
    private StatusViewHelper loadingHelper;

    /**
     * 查询关键字
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search, -1);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);

        clearButton = findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>();
        adapter.register(SearchTitleVo.class, new SearchTitleBinder(this));
        adapter.register(SearchFriendVo.class, new SearchFriendBinder(this));
        adapter.register(SearchGroupVo.class, new GroupCardBinder(this));
        adapter.register(SearchChatRecordStatVo.class, new SearchChatRecordStatBinder(this));
        // Search-from-net rows get no listener from this activity.
        adapter.register(SearchFromNetVo.class, new SearchFromNetBinder());

        resultList = findViewById(R.id.rv);
        resultList.setItemAnimator(null);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new FixLinearLayoutManager(this));
        resultList.setAdapter(adapter);

        // The helper switches between the loading view and the result list.
        loadingHelper = new StatusViewHelper(findViewById(R.id.loading), resultList);

        inputEdit = findViewById(R.id.input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the input has text.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        inputEdit.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; any other action returns false and keeps the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(v);
            search(v.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick rejects are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel: {
                finish();   // 退出
                break;
            }
            case R.id.clean: {
                getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);    // 退出所有块
                inputEdit.setText(null);    // 清空内容
                // An empty list with no error puts the helper in its default state.
                showResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputEdit);
                break;
            }
        }
    }

    /**
     * popBackStack only schedules the pop, so the keyword update and the request are posted to the
     * result list and run later on the main thread rather than inline.
     */
    private void search(String text) {
        // 退出所有块
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // 搜索
        resultList.post(() -> {
            keyword = text;
            // An empty keyword clears the results without a request; a keyword made only of spaces
            // is not empty and is sent.
            if (keyword.isEmpty()) {
                showResult(Collections.emptyList(), null);
            } else {
                searchFromStart();
            }
        });
    }

    /**
     * Also used as the retry action of the error state, so a retry sends the last keyword again
     * from the top of the list.
     */
    private void searchFromStart() {
        resultList.scrollToPosition(0);
        loadingHelper.showLoading();
        presenter.search(keyword);
    }

    @Override
    protected SearchAllContract.Presenter initPresenter() {
        return new SearchAllPresenter();
    }

    @Override
    public void showChatRecord(SearchChatRecordStatVo vo) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The current keyword goes to the fragment with the summary; the back-stack entry lets a
        // clear or a new search pop it, and commitAllowingStateLoss still commits after the state
        // has been saved.
        t.replace(R.id.container, ChatRecordSearchFragment.newInstance(keyword, vo));
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void selectFriend(SearchFriendVo vo) {
        SingleChatActivity.start(this, vo.uid);
    }

    @Override
    public void showMore(SearchTitleVo vo) {
        BaseBannerFragment fragment;
        // Type 1 opens SearchFriendFragment, 2 PlaceholderFragment and 3 SearchChatRecordFragment,
        // each with the title's searchValue; any other type does nothing.
        switch (vo.type) {
            case 1: {
                fragment = SearchFriendFragment.newInstance(vo.searchValue);
                break;
            }
            case 2: {
                fragment = PlaceholderFragment.newInstance(vo.searchValue);
                break;
            }
            case 3: {
                fragment = SearchChatRecordFragment.newInstance(vo.searchValue);
                break;
            }
            default: {
                return;
            }
        }
        // 进入关联页
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.container, fragment);
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    public void selectGroup(SearchGroupVo vo) {
        GroupChatActivity.start(this, vo.groupCode);
    }

    @Override
    public void showResult(List<BizMarker> list, String error) {
        // On error the helper shows the message with searchFromStart as retry, and the adapter
        // keeps its old items.
        if (showError(error)) {
            loadingHelper.showError(error, this::searchFromStart);
            return;
        }
        if (list.isEmpty()) {
            loadingHelper.showDefault();
        } else {
            loadingHelper.showContent();
        }
        adapter.setItems(list);
        // After the items are replaced the whole list is redrawn.
        adapter.refreshAll();
    }
}
