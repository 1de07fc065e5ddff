/*
 * Member search overlay for following members from a group. Searching runs on the keyboard search
 * action as in the other search fragments: empty input clears results, and any other input goes to
 * the presenter, whose answer arrives in showSearchResults. Tapping follow on a row stores that
 * member in pendingFriend and opens the follow screen for a result. onActivityResult turns a
 * successful result into a new follow status. updateFollowStatus writes that status into the row
 * item, refreshes the row and reports it to the listener, which is the parent fragment or host
 * activity that implements GroupMemberFollowListener.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberAddFriendBinder;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchContract;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Desc: 群成员添加关注搜索
 * 输入为空时，不显示结果
 */
public class GroupMemberFollowFragment extends BaseBannerFragment<GroupMemberSearchContract.GroupMemberSearchView, GroupMemberSearchContract.GroupMemberSearchPresenter, Object>
        implements GroupMemberSearchContract.GroupMemberSearchView, View.OnClickListener, GroupMemberAddFriendBinder.AddFriendListener {
    private static final String EXTRA_GROUP_CODE = "group_code";
    /**
     * Request code that ties the follow screen's result back to onActivityResult.
     */
    private static final int REQUEST_ADD_FRIEND = 10;

    private String groupCode;
    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private StatusViewHelper loadingHelper;
    /**
     * Receives follow-status changes; null when neither the parent fragment nor the host
     * implements the interface.
     */
    private GroupMemberFollowListener listener;

    /** 搜索过滤 */
    private RecyclerView recyclerView;
    private EditText inputView;
    private View clearButton;
    /**
     * Last submitted keyword, read by performSearch and reused when the error view's retry is
     * tapped.
     */
    private String keyword;

    /**
     * Posted to the list's message queue so it runs after the editor-action callback. An empty
     * keyword shows an empty default state without a server call; any other keyword is stored and
     * searched.
     */
    private void onKeywordChanged(String keyword) {
        recyclerView.post(() -> {
            this.keyword = keyword;
            if (keyword.isEmpty()) {
                showSearchResults(Collections.emptyList(), null);
            } else {
                performSearch();
            }
        });
    }

    /**
     * 移除搜索页面
     */
    private void dismissSearch() {
        Fragment parent = getParentFragment();
        // Removes itself through whichever manager holds it: the parent's child manager when
        // nested, otherwise the activity's. commit() requires that the host state is not yet
        // saved.
        FragmentTransaction ft = (parent != null) ? parent.getChildFragmentManager().beginTransaction() : requireActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /** 关键字搜索 */
    private void performSearch() {
        // Scrolling back to the top first keeps new results from opening at the previous scroll
        // offset.
        recyclerView.scrollToPosition(0);
        loadingHelper.showLoading();
        presenter.searchMembers(groupCode, keyword);
    }

    @Override
    public void addFriend(GroupMemberVo vo) {
        pendingFriend = vo;
        FollowUserActivity.start(this, REQUEST_ADD_FRIEND, vo.uid);
    }

    @Override
    public void showSearchResults(List<GroupMemberVo> list, String error) {
        // On error the old rows stay in the adapter under the error view, and retry searches again
        // with the stored keyword.
        if (showError(error)) {
            loadingHelper.showError(error, this::performSearch);
        } else {
            if (list.isEmpty()) {
                loadingHelper.showDefault();
            } else {
                loadingHelper.showContent();
            }
            adapter.replaceItems(list);
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void onVisibilityChanged(boolean request) {
        if (request) {
            inputView.requestFocus();
            KeyboardUtils.showKeyboard(inputView);
        }
    }

    /**
     * Set by addFriend and cleared only after a matching successful result; a cancelled follow
     * leaves it until the next addFriend overwrites it.
     */
    private GroupMemberVo pendingFriend;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass: a different request code, a non-OK result, missing data or no
        // stored member leaves everything unchanged.
        if ((requestCode == REQUEST_ADD_FRIEND) && (resultCode == Activity.RESULT_OK) && (data != null) && (pendingFriend != null)) {
            // The boolean extra chooses the status. true gives 3 and false or absent gives 1, and
            // pendingFriend is cleared afterwards so a later result cannot apply to it again.
            boolean validateAdd = data.getBooleanExtra("param_friend_add_verify", false);
            updateFollowStatus(pendingFriend, validateAdd ? 3 : 1);
            pendingFriend = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // As in the other search fragment, the parent fragment takes priority over the host
        // context, and the listener stays null when neither implements the interface.
        if (parent instanceof GroupMemberFollowListener) {
            listener = (GroupMemberFollowListener) parent;
        } else if (context instanceof GroupMemberFollowListener) {
            listener = (GroupMemberFollowListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(inputView);
                dismissSearch();
                break;
            case R.id.clean:
                // Clearing the text also hides the clear button through the watcher. The list is
                // reset to the empty default state and the keyboard reopened.
                inputView.setText(null);
                showSearchResults(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputView);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when arguments are missing, so the fragment must be built through newInstance.
        groupCode = Objects.requireNonNull(getArguments()).getString(EXTRA_GROUP_CODE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to its former host.
        listener = null;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        root.findViewById(R.id.cancel).setOnClickListener(this);
        clearButton = root.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        Context context = requireContext();
        adapter = new MultiTypeListAdapter<>();
        // The add-friend binder reports follow taps back to this fragment's addFriend.
        adapter.register(GroupMemberVo.class, new GroupMemberAddFriendBinder(this));
        recyclerView = root.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingHelper = new StatusViewHelper(root.findViewById(R.id.loading), recyclerView);

        inputView = root.findViewById(R.id.input);
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the clear button's visibility follows the text; searching waits for the
                // keyboard search action.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        // Consumes only the search action; other editor actions return false for default handling.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(v);
                onKeywordChanged(v.getText().toString());
                return true;
            }
            return false;
        });
    }

    @Override
    public GroupMemberSearchContract.GroupMemberSearchPresenter initPresenter() {
        return new GroupMemberSearchPresenterImpl();
    }

    /**
     * Works only while the item is still in the adapter. If a newer search has replaced the list,
     * indexOfItem returns -1 and neither the row nor the listener is updated. Otherwise the status
     * is written into the item itself, the row is refreshed with payload 10, and the listener is
     * told.
     */
    private void updateFollowStatus(GroupMemberVo vo, @FollowStatus int followStatus) {
        int i = adapter.indexOfItem(vo);
        if (i > -1) {
            vo.followStatus = followStatus;
            adapter.notifyItemPayloadChanged(i, 10);
            if (listener != null) listener.follow(vo, followStatus);
        }
    }

    @Override
    protected String getTitle() {
        // Fixed title string returned to the base class.
        return "\u7fa4\u6210\u5458 \u641c\u7d22";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_search;
    }

    /**
     * Only creation path that stores the group code argument that onCreate requires.
     */
    public static GroupMemberFollowFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_CODE, groupCode);
        GroupMemberFollowFragment fragment = new GroupMemberFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
