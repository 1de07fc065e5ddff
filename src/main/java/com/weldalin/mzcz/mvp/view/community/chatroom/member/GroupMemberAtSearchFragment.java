/*
 * Member search overlay. It runs a keyword search only when the keyboard search action is pressed,
 * and it forwards a tapped member to a listener before removing itself. onAttach picks that
 * listener from the parent fragment first and the host activity second, and onDetach clears it.
 * onKeywordChanged stores the keyword and either clears the results for empty input or calls
 * performSearch. The presenter returns results through showSearchResult, which switches the status
 * helper between error-with-retry, empty default and content. The stored keyword is shared state:
 * the retry action reruns performSearch with it.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Context;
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
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchContract2;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchPresenter;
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
 * Desc: 群成员搜索
 * 输入为空时，不显示结果
 */
public class GroupMemberAtSearchFragment extends BaseBannerFragment<GroupMemberSearchContract2.SearchView, GroupMemberSearchContract2.SearchPresenter, Object>
        implements GroupMemberSearchContract2.SearchView, View.OnClickListener, GroupMemberBinder.MemberClickListener {
    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String EXTRA_GROUP_CODE = "group_code";

    private String groupCode;
    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private StatusViewHelper loadingHelper;
    /**
     * Receives tapped members; null when neither the parent fragment nor the host implements the
     * interface.
     */
    private GroupMemberBinder.MemberClickListener listener;

    /** 搜索过滤 */
    private RecyclerView recyclerView;
    private EditText inputView;
    private View clearButton;
    /**
     * Last submitted keyword, reused by performSearch and by the retry action on the error view.
     */
    private String keyword;

    /**
     * The update is posted to the list's message queue, so it runs after the current editor-action
     * callback returns. For example, submitting "" shows an empty list in the default state and
     * never calls the presenter, while "li" stores "li" and starts a search.
     */
    private void onKeywordChanged(String keyword) {
        recyclerView.post(() -> {
            this.keyword = keyword;
            if (keyword.isEmpty()) {
                showSearchResult(Collections.emptyList(), null);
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
        // The fragment is removed through the manager that holds it: the parent's child manager
        // when nested, otherwise the activity's. commit() is used, so this must run before the
        // host saves its state.
        FragmentTransaction ft = (parent != null) ? parent.getChildFragmentManager().beginTransaction() : requireActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    /** 关键字搜索 */
    private void performSearch() {
        // Scrolling to the top first keeps a new result set from opening at the old scroll offset.
        recyclerView.scrollToPosition(0);
        loadingHelper.showLoading();
        presenter.search(groupCode, keyword);
    }

    @Override
    public void showSearchResult(List<GroupMemberVo> list, String error) {
        // On error the adapter is left unchanged, and the retry callback reruns the search with
        // the stored keyword.
        if (showError(error)) {
            loadingHelper.showError(error, this::performSearch);
        } else {
            // An empty list shows the helper's default view, which also covers cleared input.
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

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        /*
         * 优先使用父Fragment实现的成员点击监听，否则再检测宿主Activity是否实现
         */
        Fragment parent = getParentFragment();
        if (parent instanceof GroupMemberBinder.MemberClickListener) {
            listener = (GroupMemberBinder.MemberClickListener) parent;
        } else if (context instanceof GroupMemberBinder.MemberClickListener) {
            listener = (GroupMemberBinder.MemberClickListener) context;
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
                // Clearing the text also fires the text watcher, which hides the clear button. The
                // result list is then reset and the keyboard reopened so the user can type again
                // at once.
                inputView.setText(null);
                showSearchResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputView);
                break;
        }
    }

    @Override
    public void onClickMember(GroupMemberVo vo) {
        if (listener != null) listener.onClickMember(vo);
        dismissSearch();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws when the fragment was created without arguments, so instances must
        // come from newInstance.
        groupCode = Objects.requireNonNull(getArguments()).getString(EXTRA_GROUP_CODE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so a detached fragment keeps no reference to its old host.
        listener = null;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        root.findViewById(R.id.cancel).setOnClickListener(this);
        clearButton = root.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        Context context = requireContext();
        adapter = new MultiTypeListAdapter<>();
        // This fragment is the row click listener, so taps arrive in onClickMember and are then
        // forwarded.
        adapter.register(GroupMemberVo.class, new GroupMemberBinder(this));
        recyclerView = root.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The helper switches between the loading view and the RecyclerView for the loading,
        // error, default and content states.
        loadingHelper = new StatusViewHelper(root.findViewById(R.id.loading), recyclerView);

        inputView = root.findViewById(R.id.input);
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only toggles the clear button; typing alone never starts a search.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        // Returning true consumes the search action. Any other action returns false and is left to
        // the default handling.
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
    public GroupMemberSearchContract2.SearchPresenter initPresenter() {
        return new GroupMemberSearchPresenter();
    }

    @Override
    protected String getTitle() {
        // Fixed title string handed to the base class.
        return "\u7fa4\u6210\u5458 \u641c\u7d22";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_search;
    }

    /**
     * Only creation path that stores the group code argument that onCreate requires.
     */
    public static GroupMemberAtSearchFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_CODE, groupCode);
        GroupMemberAtSearchFragment fragment = new GroupMemberAtSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
