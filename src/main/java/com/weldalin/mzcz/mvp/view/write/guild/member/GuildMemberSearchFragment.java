/*
 * Searches one group's members by keyword and lets the user start adding one of them as a friend,
 * keeping that row's follow status in step with the outcome. The group code passes from
 * newInstance through the arguments to onCreate. Each submitted keyword goes to
 * GuildSearchPresenter, and its results land in showMembers. A row's add-friend action records the
 * member as pending and opens FollowUserActivity for a result. onActivityResult then turns that
 * result into a status value, updates the row in place and reports the change to the
 * GuildMemberFollowCallback found on the parent fragment or the activity.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.binder.GuildMemberAddFriendBinder;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.guild.search.GuildSearchContract;
import com.weldalin.mzcz.guild.search.GuildSearchPresenter;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * 群成员搜索，可添加好友
 */
public class GuildMemberSearchFragment extends BaseBannerFragment<GuildSearchContract.GuildSearchContractView, GuildSearchContract.GuildSearchContractPresenter, Object>
                                       implements GuildSearchContract.GuildSearchContractView, View.OnClickListener,
                                                  GuildMemberAddFriendBinder.AddFriendListener {
    /**
     * Request code passed to FollowUserActivity; onActivityResult acts only on results that carry
     * it.
     */
    private static final int REQUEST_CODE_ADD_FRIEND = 10;

    /**
     * Visible only while the input has text, as toggled by the watcher in initView.
     */
    private View clearButton;
    private EditText searchInput;
    private RecyclerView recyclerView;

    private MultiTypeListAdapter<GuildMemberVo> adapter;
    private StatusViewHelper loadingView;

    /**
     * Filled from the "group_code" argument in onCreate and sent with each search request.
     */
    private String groupCode;
    /**
     * The member whose add-friend screen is open, because onActivityResult gets no member from the
     * result. Only one is held, so a second launch before a result replaces the first.
     */
    private GuildMemberVo pendingMember;
    /**
     * Set when the posted search runs; loadSearchResults and the error callback reuse it.
     */
    private String keyword;

    /**
     * Set in onAttach from the parent fragment first, then the activity. When it is null,
     * including after detach, a status change updates only the list.
     */
    private GuildMemberFollowCallback followListener;

    /**
     * Use this factory, because onCreate expects the "group_code" argument it stores.
     */
    public static GuildMemberSearchFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString("group_code", groupCode);

        GuildMemberSearchFragment fragment = new GuildMemberSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "群成员 搜索";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guild_member_search;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        clearButton = view.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        Context context = requireContext();

        adapter = new MultiTypeListAdapter<>();
        // Rows are bound by GuildMemberAddFriendBinder with this fragment as listener, so a row's
        // add-friend action reaches addFriend.
        adapter.register(GuildMemberVo.class, new GuildMemberAddFriendBinder(this));

        recyclerView = view.findViewById(R.id.rv);
        // No change animations and a fixed RecyclerView size while the adapter is refreshed after
        // each search.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingView = new StatusViewHelper(view.findViewById(R.id.loading), recyclerView);

        searchInput = view.findViewById(R.id.input);
        // The clear button follows the text length: "x" shows it, and empty text hides it.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        // Returns true only for IME_ACTION_SEARCH, after hiding the keyboard. The text is sent
        // untrimmed, so whitespace alone still triggers a search.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索
                KeyboardUtils.hideKeyboard(v);
                onSearch(v.getText().toString());
                return true;
            }
            return false;
        });
    }

    @Override
    public GuildSearchContract.GuildSearchContractPresenter initPresenter() {
        return new GuildSearchPresenter();
    }

    @Override
    public void onCreate(Bundle args) {
        // Relies on newInstance having set the arguments; otherwise getArguments() returns null.
        super.onCreate(args);
        //noinspection ConstantConditions
        groupCode = getArguments().getString("group_code");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment takes priority; if neither it nor the activity implements the
        // callback, followListener stays null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GuildMemberFollowCallback) {
            followListener = (GuildMemberFollowCallback) parentFragment;
        } else if (context instanceof GuildMemberFollowCallback) {
            followListener = (GuildMemberFollowCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        followListener = null;
    }

    @Override
    public void onClick(View v) {
        // Nothing runs when ViewUtils2.isFastClick returns true for this view.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.clean:
                // The empty text hides the clear button through the watcher, and the list is
                // cleared locally without a request. The keyboard comes back for new input, and
                // keyword is unchanged.
                searchInput.setText(null);
                showMembers(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(searchInput);
                break;
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(searchInput);
                dismissSelf();
                break;
        }
    }

    @Override
    public void addFriend(GuildMemberVo member) {
        // The member is stored before launching so that onActivityResult knows which row to
        // update.
        pendingMember = member;
        FollowUserActivity.start(this, REQUEST_CODE_ADD_FRIEND, member.uid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must pass: the matching request code, RESULT_OK, a non-null intent and a
        // pending member. A result that is not OK leaves pendingMember set.
        if (requestCode == REQUEST_CODE_ADD_FRIEND && resultCode == Activity.RESULT_OK && data != null && pendingMember != null) {
            boolean isVerify = data.getBooleanExtra("param_friend_add_verify", false);
            // Example: a true "param_friend_add_verify" extra gives status 3; a false or missing
            // extra gives 1.
            int status = isVerify ? 3 : 1;
            updateFollowStatus(pendingMember, status);
            // Cleared after use so that a repeated result cannot update the same member again.
            pendingMember = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean focus) {
        // Focus and keyboard are given to the input only when the fragment becomes visible.
        if (focus) {
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        }
    }

    @Override
    public void showMembers(List<GuildMemberVo> data, String errorMsg) {
        // An error for which showError returns true shows the message with loadSearchResults as
        // the callback and leaves the items alone. Otherwise the helper shows the default state
        // for an empty list or the content for a non-empty one, and the adapter is refilled.
        if (showError(errorMsg)) {
            loadingView.showError(errorMsg, this::loadSearchResults);
        } else {
            if (data.isEmpty()) {
                loadingView.showDefault();
            } else {
                loadingView.showContent();
            }
            adapter.replaceItems(data);
            adapter.notifyDataSetChangedSafely();
        }
    }

    private void dismissSelf() {
        FragmentManager fm;
        Fragment parent = getParentFragment();
        // The fragment is removed through its owner: the parent's child manager if nested,
        // otherwise the activity's support manager.
        if (parent != null) {
            fm = parent.getChildFragmentManager();
        } else {
            fm = requireActivity().getSupportFragmentManager();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    private void onSearch(String key) {
        // Deferred through the RecyclerView's queue. Example: "bo" sets keyword to "bo" and calls
        // searchMembers(groupCode, "bo"); "" empties the list without a request.
        recyclerView.post(() -> {
            keyword = key;
            if (key.isEmpty()) {
                showMembers(Collections.emptyList(), null);// 关键字为空时清空结果
            } else {
                loadSearchResults();
            }
        });
    }

    private void loadSearchResults() {
        // Jumps to the first row and shows loading before asking the presenter.
        recyclerView.scrollToPosition(0);
        loadingView.showLoading();
        presenter.searchMembers(groupCode, keyword);
    }

    private void updateFollowStatus(GuildMemberVo member, @FollowStatus int status) {
        int index = adapter.indexOfItem(member);
        // indexOfItem returns -1 when the adapter no longer holds the member, for example after a
        // new search replaced the list. In that case nothing changes and the callback is not
        // fired.
        if (index > -1) {
            // Example: a member at index 2 with the verify flag set gets followStatus 3, row 2 is
            // refreshed with payload 10, and then follow(member, 3) is called.
            member.followStatus = status;
            adapter.notifyChangedWithPayloadSafely(index, 10);
            if (followListener != null) {
                followListener.follow(member, status);
            }
        }
    }
}
