/*
 * Lets the user search one group's members by keyword and reports the tapped member to a host's
 * MemberSelectionListener.select before removing itself. The group code passes from newInstance
 * through the arguments into onCreate, and GroupMemberSearchPresenter performs the query. Control
 * runs from the search key on the input to the posted searchKeyword, then doSearch, then back into
 * showSearchResult when the presenter answers. A tapped row goes from GroupMemberBinder to
 * onClickMember and then closeFragment.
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

/**
 * Acts as the presenter's view, the click handler for the cancel and clear buttons, and the
 * row-click listener passed to GroupMemberBinder.
 */
public class GroupMemberSelectSearchFragment extends BaseBannerFragment<GroupMemberSearchContract2.SearchView, GroupMemberSearchContract2.SearchPresenter, Object>
        implements GroupMemberSearchContract2.SearchView, View.OnClickListener, GroupMemberBinder.MemberClickListener {
    private final static String KEY_GROUP_CODE = "group_code";

    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private StatusViewHelper loadingHelper;
    private View clearButton;
    private EditText inputEdit;

    /**
     * Held only between onAttach and onDetach; null when no parent fragment or activity implements
     * MemberSelectionListener.
     */
    private MemberSelectionListener listener;
    private RecyclerView recyclerView;
    private String groupCode;
    /**
     * Written only by the posted task in searchKeyword; doSearch reads it, so the error state's
     * retry repeats the last query.
     */
    private String keyword;

    public static GroupMemberSelectSearchFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_CODE, groupCode);
        GroupMemberSelectSearchFragment fragment = new GroupMemberSelectSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posting delays the update until after the editor-action callback has returned. An empty
     * keyword skips the presenter and empties the list directly.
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
     * Picks the manager that holds this fragment: the parent's child manager when nested,
     * otherwise the activity's. commit queues the removal.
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
        // The loading state stays until the presenter calls showSearchResult.
        loadingHelper.showLoading();
        presenter.search(groupCode, keyword);
    }

    /****| view implement     |****/

    @Override
    public void showSearchResult(List<GroupMemberVo> groupSysVoList, String error) {
        // The base class's showError decides whether the string is a failure; if so the previous
        // rows remain and doSearch is given as the retry action.
        if (showError(error)) {
            loadingHelper.showError(error, this::doSearch);
        } else {
            if (groupSysVoList.isEmpty()) {
                loadingHelper.showDefault();
            } else {
                loadingHelper.showContent();
            }
            // Runs for empty results too, so an earlier search's rows are cleared.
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
        Fragment parent = getParentFragment();
        // The parent fragment is preferred; the activity is used only when the parent does not
        // implement MemberSelectionListener.
        if (parent instanceof MemberSelectionListener) {
            listener = (MemberSelectionListener) parent;
        } else if (context instanceof MemberSelectionListener) {
            listener = (MemberSelectionListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by ViewUtils2.isFastClick are dropped.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(inputEdit);
                closeFragment();
                break;
            case R.id.clean:
                // Setting null text empties the input and, through the watcher, hides the clear
                // button; the list is then reset and the keyboard reopened.
                inputEdit.setText(null);
                showSearchResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputEdit);
                break;
        }
    }

    /*==================================================
     |  GroupMemberBinder.MemberClickListener
     *==================================================*/
    @Override
    public void onClickMember(GroupMemberVo member) {
        // Without a listener the tap goes unreported, yet the fragment still closes.
        if (listener != null) {
            listener.select(member);
        }
        closeFragment();
    }

    /*==================================================
     |  implement
     *==================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the code stored by newInstance.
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
        // Without an item animator, whole-list replacements redraw at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingHelper = new StatusViewHelper(rootView.findViewById(R.id.loading), recyclerView);

        inputEdit = rootView.findViewById(R.id.input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the input is non-empty.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only IME_ACTION_SEARCH is consumed; returning false leaves other actions to the
            // editor's default handling.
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
