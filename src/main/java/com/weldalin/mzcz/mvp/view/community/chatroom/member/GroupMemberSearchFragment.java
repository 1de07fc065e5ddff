/*
 * Runs a keyword search over one group's members through ManagerSearchPresenterImpl, hands the
 * tapped member to a host's GroupMemberSelectListener.select, and then removes itself. newInstance
 * stores the group code in the arguments, and onCreate reads it back before any search. A
 * search-key press posts searchKeyword, doSearch shows loading and calls the presenter, and
 * showSearchResult applies the answer. The keyword field is shared between searchKeyword and
 * doSearch, so the retry offered in the error state reuses the last query.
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
import com.weldalin.mzcz.contract.group.member.GroupMemberSearchContract2;
import com.weldalin.mzcz.contract.group.member.ManagerSearchPresenterImpl;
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

public class GroupMemberSearchFragment extends BaseBannerFragment<GroupMemberSearchContract2.SearchView, GroupMemberSearchContract2.SearchPresenter, Object> implements GroupMemberSearchContract2.SearchView, View.OnClickListener, GroupMemberBinder.MemberClickListener {
    private final static String KEY_GROUP_CODE = "group_code";

    private MultiTypeListAdapter<GroupMemberVo> adapter;
    private StatusViewHelper loadingHelper;
    private View clearButton;
    private EditText inputEdit;

    /**
     * Resolved in onAttach from the parent fragment first, then the activity; null when neither
     * implements GroupMemberSelectListener.
     */
    private GroupMemberSelectListener listener;
    private RecyclerView recyclerView;
    private String groupCode;
    private String keyword;

    /**
     * The arguments Bundle survives fragment recreation, unlike a constructor parameter.
     */
    public static GroupMemberSearchFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_CODE, groupCode);
        GroupMemberSearchFragment fragment = new GroupMemberSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defers the work to the list's message queue so it runs after the editor-action handler has
     * returned. Empty text, for example a search on a blank field, shows an empty result instead
     * of calling the presenter.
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
     * A fragment nested in a parent must be removed through that parent's child manager; otherwise
     * the activity's manager holds it.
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
        // Whether the error string counts as a failure is decided by showError in the base class;
        // on failure the list is left as it is and doSearch becomes the retry action.
        if (showError(error)) {
            loadingHelper.showError(error, this::doSearch);
        } else {
            // A search with no matches shows the default state rather than a blank list.
            if (groupSysVoList.isEmpty()) {
                loadingHelper.showDefault();
            } else {
                loadingHelper.showContent();
            }
            adapter.replaceItems(groupSysVoList);
            // Rows are replaced and redrawn for each result not treated as an error, including an
            // empty one.
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void onVisibilityChanged(boolean keyboard) {
        // Only a true value acts: focus moves to the input before the keyboard is shown for it.
        if (keyboard) {
            inputEdit.requestFocus();
            KeyboardUtils.showKeyboard(inputEdit);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof GroupMemberSelectListener) {
            listener = (GroupMemberSelectListener) parent;
        } else if (context instanceof GroupMemberSelectListener) {
            listener = (GroupMemberSelectListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ViewUtils2.isFastClick flags are ignored before either branch runs.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.cancel:
                // Hides the keyboard before the removal is committed so it is not left open.
                KeyboardUtils.hideKeyboard(inputEdit);
                closeFragment();
                break;
            case R.id.clean:
                // The text watcher fires on this and hides the clear button; the list is then
                // emptied with a null error and the keyboard shown again.
                inputEdit.setText(null);
                showSearchResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputEdit);
                break;
        }
    }

    //------------------------------------------- GroupMemberBinder.MemberClickListener ---------------------------------------------------------

    @Override
    public void onClickMember(GroupMemberVo member) {
        // Closing happens whether or not a listener is attached.
        if (listener != null) listener.select(member);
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
        // Removing the item animator stops full-list replacements from animating.
        recyclerView.setItemAnimator(null);
        // Tells the RecyclerView that its size does not depend on adapter contents, so updates
        // skip re-measuring it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingHelper = new StatusViewHelper(rootView.findViewById(R.id.loading), recyclerView);

        inputEdit = rootView.findViewById(R.id.input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the default handling still applies.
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
        return new ManagerSearchPresenterImpl();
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
