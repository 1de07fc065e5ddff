/*
 * Searches UserInvite entries by keyword and returns the chosen one to the host. Both the search
 * and the choice go through the UserInviteSearchListener that onAttach finds on the parent
 * fragment first and then on the activity. A submitted keyword is passed to that listener's search
 * synchronously, and the returned list goes straight to showResults, which sets the
 * StatusViewHelper state and refills the adapter. Tapping a row's invite action calls the
 * listener's invite and then removes the fragment from the manager that owns it.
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
import com.weldalin.mzcz.data.bean.vo.UserInvite;
import com.weldalin.mzcz.data.binder.InviteBinder;
import com.weldalin.mzcz.data.binder.InviteGuildBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

/**
 * 搜索用户邀请
 */
public class UserInviteSearchFragment extends BaseBannerFragment implements
                                      View.OnClickListener, InviteBinder.SpellingInviteListener {

    /**
     * Visible only while the input has text, as toggled by the watcher in initView.
     */
    private View clearButton;
    private EditText searchInput;
    private RecyclerView recyclerView;

    private MultiTypeListAdapter<UserInvite> adapter;
    private StatusViewHelper loadingView;

    /**
     * Both the source of search results and the receiver of the chosen invite; set in onAttach and
     * cleared in onDetach.
     */
    private UserInviteSearchListener searchListener;
    /**
     * Set when the posted search runs, then read by loadSearchResults.
     */
    private String keyword;

    /**
     * Takes no arguments; all data comes from the listener.
     */
    public static UserInviteSearchFragment newInstance() {
        return new UserInviteSearchFragment();
    }

    @Override
    protected String getTitle() {
        return "公会成员 搜索";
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
        // InviteGuildBinder calls back into this fragment, so a row's invite action reaches
        // onSpellingInvite.
        adapter.register(UserInvite.class, new InviteGuildBinder(this));

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        loadingView = new StatusViewHelper(view.findViewById(R.id.loading), recyclerView);

        searchInput = view.findViewById(R.id.input);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: "a" shows the clear button through ViewUtils2.setViewShown, and empty
                // text hides it.
                ViewUtils2.setViewShown(clearButton, s.length() > 0);
            }
        });
        // Only IME_ACTION_SEARCH is consumed; other actions return false. The untrimmed text goes
        // to onSearch.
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
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        // No presenter is created; searching goes through searchListener instead.
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment is checked before the activity.
        if (parentFragment instanceof UserInviteSearchListener) {
            searchListener = (UserInviteSearchListener) parentFragment;
        } else if (context instanceof UserInviteSearchListener) {
            searchListener = (UserInviteSearchListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both actions are skipped when ViewUtils2.isFastClick returns true.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.clean:
                // The empty text hides the clear button through the watcher, and the list is
                // emptied without calling the listener. The keyboard reopens, and keyword keeps
                // its old value.
                searchInput.setText(null);
                showResults(Collections.emptyList());
                KeyboardUtils.showKeyboard(searchInput);
                break;
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(searchInput);
                dismissSelf();
                break;
        }
    }

    @Override
    public void onSpellingInvite(UserInvite invite) {
        // spelling invite
        if (searchListener != null) {
            // The host receives the invite before the fragment removes itself; with no listener,
            // the tap only closes the screen.
            searchListener.invite(invite);
        }
        dismissSelf();
    }

    @Override
    public void onVisibilityChanged(boolean focus) {
        // Focus and keyboard are given to the input only when the fragment becomes visible.
        if (focus) {
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        }
    }

    private void dismissSelf() {
        FragmentManager fm;
        Fragment parent = getParentFragment();
        // The fragment is removed through the parent's child manager when nested, otherwise
        // through the activity's support manager.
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
        // Deferred through the RecyclerView's queue. Example: "mo" calls search("mo") on the
        // listener, while "" empties the list without asking it.
        recyclerView.post(() -> {
            keyword = key;
            if (key.isEmpty()) {
                showResults(Collections.emptyList()); // 关键字为空时清空结果
            } else {
                loadSearchResults();
            }
        });
    }

    private void loadSearchResults() {
        recyclerView.scrollToPosition(0);
        loadingView.showLoading();
        // search runs synchronously on this thread, so showResults replaces the loading state
        // within the same call. A non-empty search needs searchListener to be set, and search has
        // to return a non-null list, because showResults calls isEmpty on it.
        List<UserInvite> data = searchListener.search(keyword);
        showResults(data);
    }

    private void showResults(List<UserInvite> data) {
        // An empty list shows the default state and any other list shows the content; either way
        // the adapter's items are replaced wholesale.
        if (data.isEmpty()) {
            loadingView.showDefault();
        } else {
            loadingView.showContent();
        }
        adapter.replaceItems(data);
        adapter.notifyDataSetChangedSafely();
    }
}
