/*
 * Searches one group's members by keyword and passes the tapped member to a host listener, then
 * removes itself. The group code goes from newInstance through the arguments to onCreate. Pressing
 * the search key posts searchKeyword, which clears the list for empty text or runs doSearch, and
 * the presenter answers through showSearchResult. Row taps from GroupMemberBinder reach
 * onClickMember, which forwards to the parent fragment or activity implementing
 * GroupMemberListener before closeFragment runs.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.member;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchContract2;
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchPresenter;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class GroupMemberClickSearchFragment extends BaseBannerFragment<GroupMemberSearchContract2.SearchView, GroupMemberSearchContract2.SearchPresenter, Object> implements GroupMemberSearchContract2.SearchView, View.OnClickListener, GroupMemberBinder.MemberClickListener {
    private final static String KEY_GROUP_CODE = "group_code";

    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private StatusViewHelper loadingHelper;
    private View clearButton;
    private EditText inputEdit;

    /**
     * Set in onAttach and cleared in onDetach; it stays null when neither the parent fragment nor
     * the activity implements GroupMemberListener.
     */
    private GroupMemberListener listener;
    private RecyclerView recyclerView;
    private String groupCode;
    /**
     * Last submitted query; doSearch reads it, so a retry from the error state repeats the same
     * query.
     */
    private String keyword;

    /**
     * Keeping the group code in the arguments lets the framework restore it when the fragment is
     * recreated.
     */
    public static GroupMemberClickSearchFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_CODE, groupCode);
        GroupMemberClickSearchFragment fragment = new GroupMemberClickSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posting runs the work after the editor-action callback returns, and the keyword is stored
     * inside the task so doSearch sees the text that triggered it. Pressing search on a blank
     * field clears the list without a presenter call.
     */
    private void searchKeyword(String keyword) {
        recyclerView.post(() -> {
            this.keyword = keyword;
            if (keyword.isEmpty()) {
                showSearchResult(Collections.emptyList(), null);
            } else {
                doSearch();
            }
        });
    }

    /**
     * Removal goes through the parent's child manager for a nested fragment and through the
     * activity's manager otherwise; commit schedules the removal rather than running it at once.
     */
    private void closeFragment() {
        Fragment parent = getParentFragment();
        FragmentTransaction ft;
        if (parent != null) {
            ft = parent.getChildFragmentManager().beginTransaction();
        } else {
            ft = requireActivity().getSupportFragmentManager().beginTransaction();
        }
        ft.remove(this);
        ft.commit();
    }

    private void doSearch() {
        recyclerView.scrollToPosition(0);// 搜索始终滚动到顶部
        loadingHelper.showLoading();
        presenter.search(groupCode, keyword);
    }

    //------------------------------------------- GroupMemberSearchContract2.SearchView ---------------------------------------------------------

    @Override
    public void showSearchResult(List<GroupMemberVo> groupSysVoList, String error) {
        // showError from the base class decides whether the error string is a failure; if so the
        // current rows stay and doSearch is given as the retry action.
        if (showError(error)) {
            loadingHelper.showError(error, this::doSearch);
        } else {
            if (groupSysVoList.isEmpty()) {
                loadingHelper.showDefault();
            } else {
                loadingHelper.showContent();
            }
            // Items are replaced even when the list is empty, so rows from an earlier search do
            // not linger.
            adapter.replaceItems(groupSysVoList);
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void onVisibilityChanged(boolean keyboard) {
        if (keyboard) {
            inputEdit.requestFocus();
            KeyboardUtils.showKeyboard(inputEdit);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the activity when both implement GroupMemberListener.
        Fragment parent = getParentFragment();
        if (parent instanceof GroupMemberListener) {
            listener = (GroupMemberListener) parent;
        } else if (context instanceof GroupMemberListener) {
            listener = (GroupMemberListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(inputEdit);
                closeFragment();
                break;
            case R.id.clean:
                // Emptying the text fires the watcher, which hides this button; the list is then
                // reset with an empty, error-free result and the keyboard reopened.
                inputEdit.setText(null);
                showSearchResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputEdit);
                break;
        }
    }

    //------------------------------------------- GroupMemberBinder.MemberClickListener ---------------------------------------------------------

    @Override
    public void onClickMember(GroupMemberVo member) {
        // The search closes even when no listener is attached, in which case the tap is not
        // reported.
        if (listener != null) listener.onClickMember(member);
        closeFragment();
    }

    //------------------------------------------- implement ---------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupCode = getArguments().getString(KEY_GROUP_CODE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        clearButton = rootView.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        Context context = requireContext();

        adapter = new MultiTypeListAdapter<>();
        adapter.register(GroupMemberVo.class, new GroupMemberBinder(this));
        recyclerView = rootView.findViewById(R.id.rv);
        // With no item animator, the whole-list replacements in showSearchResult redraw without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingHelper = new StatusViewHelper(rootView.findViewById(R.id.loading), recyclerView);

        inputEdit = rootView.findViewById(R.id.input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the input holds at least one character.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; other actions return false and keep their
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(v);
                searchKeyword(v.getText().toString());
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
        return "群成员 搜索";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_search;
    }

}
