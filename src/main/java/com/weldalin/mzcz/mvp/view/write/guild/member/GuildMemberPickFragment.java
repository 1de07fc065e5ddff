/*
 * Searches one group's members by keyword and hands the tapped member back to the fragment or
 * activity hosting this screen. newInstance puts the group code into the arguments, onCreate reads
 * it back, and onAttach looks for a GuildMemberBinder.Listener on the parent fragment first and
 * then on the activity. On the keyboard's search action, onSearch records the keyword and asks the
 * GuildSearchLegacyPresenterImpl presenter for results. The list or an error message then arrives
 * through the view callback showMembers, which sets the StatusViewHelper state and refills the
 * adapter. Tapping a row forwards the member to the listener, then removes the fragment from the
 * manager that owns it.
 */
package com.weldalin.mzcz.mvp.view.write.guild.member;

import android.content.Context;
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
import com.weldalin.mzcz.data.binder.GuildMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.guild.search.GuildSearchContractLegacy;
import com.weldalin.mzcz.guild.search.GuildSearchLegacyPresenterImpl;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * 选择群成员
 */
public class GuildMemberPickFragment extends BaseBannerFragment<GuildSearchContractLegacy.GuildSearchLegacyView, GuildSearchContractLegacy.GuildSearchLegacyPresenter, Object>
                                       implements GuildSearchContractLegacy.GuildSearchLegacyView, View.OnClickListener,
                                                  GuildMemberBinder.Listener {

    /**
     * Visible only while the search field holds text; the text watcher set up in initView toggles
     * it.
     */
    private View clearButton;
    private EditText searchInput;
    private RecyclerView recyclerView;

    private MultiTypeListAdapter<GuildMemberVo> adapter;
    private StatusViewHelper loadingView;

    /**
     * Read once from the "group_code" argument in onCreate and sent with every presenter search.
     */
    private String groupCode;
    /**
     * Set in onAttach and cleared in onDetach; stays null if neither the parent fragment nor the
     * activity implements GuildMemberBinder.Listener.
     */
    private GuildMemberBinder.Listener listener;
    /**
     * The last submitted text, stored inside the runnable that onSearch posts. loadSearchResults
     * reads it, so the error callback repeats the same query.
     */
    private String keyword;

    /**
     * Build the fragment through this factory, because onCreate reads the group code from the
     * arguments it sets.
     */
    public static GuildMemberPickFragment newInstance(String groupCode) {
        Bundle args = new Bundle();
        args.putString("group_code", groupCode);

        GuildMemberPickFragment fragment = new GuildMemberPickFragment();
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
        // Every GuildMemberVo row is bound by GuildMemberBinder with this fragment as its
        // listener, so row taps reach onClickMember.
        adapter.register(GuildMemberVo.class, new GuildMemberBinder(this));

        recyclerView = view.findViewById(R.id.rv);
        // With no item animator, the full-list refresh after each search redraws without change
        // animations. With a fixed size, adapter updates do not resize the RecyclerView itself.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The loading view and the list are both given to the helper; its showLoading,
        // showDefault, showContent and showError calls below decide what is on screen.
        loadingView = new StatusViewHelper(view.findViewById(R.id.loading), recyclerView);

        searchInput = view.findViewById(R.id.input);
        // Example: typing "a" gives a length of 1 and shows the clear button. setText(null) in
        // onClick gives a length of 0 and hides it again.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        // Only the IME search action is consumed by returning true; any other action returns
        // false, so the EditText keeps its default handling. The text is passed untrimmed, so a
        // single space counts as a non-empty keyword.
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
    public GuildSearchContractLegacy.GuildSearchLegacyPresenter initPresenter() {
        return new GuildSearchLegacyPresenterImpl();
    }

    @Override
    public void onCreate(Bundle args) {
        // getArguments() is assumed to be non-null after super, which holds when newInstance built
        // the fragment.
        super.onCreate(args);
        //noinspection ConstantConditions
        groupCode = getArguments().getString("group_code");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When both implement the listener, the parent fragment is chosen over the activity.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GuildMemberBinder.Listener) {
            listener = (GuildMemberBinder.Listener) parentFragment;
        } else if (context instanceof GuildMemberBinder.Listener) {
            listener = (GuildMemberBinder.Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detachment means a later member tap only dismisses the
        // fragment.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ViewUtils2.isFastClick reports true for this view, so neither action
        // runs.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.clean:
                // Clearing the text fires the watcher, which hides the clear button. The list is
                // emptied without a presenter call and the keyboard reopens; keyword keeps its old
                // value.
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
    public void onClickMember(GuildMemberVo member) {
        // The member is forwarded before the fragment is removed; with no listener, the tap only
        // closes the screen.
        if (listener != null) {
            listener.onClickMember(member);
        }
        dismissSelf();
    }

    @Override
    public void onVisibilityChanged(boolean focus) {
        // Only a change to visible moves focus to the input and opens the keyboard; becoming
        // hidden does nothing here.
        if (focus) {
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        }
    }

    @Override
    public void showMembers(List<GuildMemberVo> data, String errorMsg) {
        // If the inherited showError returns true for errorMsg, the helper shows the message with
        // loadSearchResults as its callback, and the adapter keeps its current items. Otherwise an
        // empty list shows the default state, a non-empty list shows the content, and the
        // adapter's items are replaced wholesale.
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
        // The removal must go through the manager that holds this fragment: the parent's child
        // manager when the fragment is nested, otherwise the activity's support manager.
        if (parent != null) {
            fm = parent.getChildFragmentManager();
        } else {
            fm = requireActivity().getSupportFragmentManager();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this);
        // commit() schedules the removal rather than running it immediately.
        transaction.commit();
    }

    private void onSearch(String key) {
        // Posting to the RecyclerView's queue runs this after the editor-action callback returns.
        // Example: submitting "ab" sets keyword to "ab" and calls searchMembers(groupCode, "ab");
        // submitting "" empties the list and skips the presenter.
        recyclerView.post(() -> {
            keyword = key;
            if (key.isEmpty()) {
                showMembers(Collections.emptyList(), null); // 关键字为空时清空结果
            } else {
                loadSearchResults();
            }
        });
    }

    private void loadSearchResults() {
        // The list scrolls to the top and the loading state is shown before the request, so new
        // results start at the first row.
        recyclerView.scrollToPosition(0);
        loadingView.showLoading();
        presenter.searchMembers(groupCode, keyword);
    }
}
