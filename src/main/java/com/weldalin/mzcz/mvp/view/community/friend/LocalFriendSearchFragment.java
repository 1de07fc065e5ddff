/*
 * Shows a search box over a list of matching friends and, in group mode, groups, sending each
 * submitted keyword to FriendSearchPresenterImpl and drawing the answer in showResult. If the host
 * activity implements FriendSelectView, onAttach keeps it as the listener. It is used to drop
 * friends it rejects and to receive the picked friend or group. Picking a result or pressing
 * cancel removes the fragment from whichever fragment manager holds it. The group flag is read
 * from the arguments in onCreate, so the fragment needs those arguments, as newInstance supplies,
 * before initView runs.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.contact.friend.FriendSearchContract;
import com.weldalin.mzcz.contact.friend.FriendSearchPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.binder.GroupCardBinder;
import com.weldalin.mzcz.data.binder.SearchFriendBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalFriendSearchFragment extends BaseBannerFragment<FriendSearchContract.FriendSearchView, FriendSearchContract.FriendSearchBasePresenter, Object> implements
        FriendSearchContract.FriendSearchView, View.OnClickListener, SearchFriendBinder.OnFriendSelectListener, GroupCardBinder.GroupSelectListener {

    /**
     * Argument key for the group-search flag, written by newInstance and read back in onCreate.
     */
    private static final String SEARCH_GROUP_KEY = "search_group";

    private EditText searchInput;
    private View clearButton;
    private RecyclerView resultList;
    private MultiTypeListAdapter<BizMarker> resultAdapter;
    private StatusViewHelper loadingHelper;
    /**
     * Set in onCreate before initView unboxes it. It picks the hint texts and is passed to every
     * presenter search.
     */
    private Boolean isGroupSearch;

    /**
     * Last submitted keyword, kept so performSearch, including the error retry, reruns the same
     * query.
     */
    private String keyword;
    /**
     * Host callback. It is null when the host activity doesn't implement FriendSelectView or after
     * onDetach; results are then shown unfiltered and a selection only dismisses the fragment.
     */
    private FriendSelectView listener;

    @Override
    protected java.lang.String getTitle() {
        return "本地好友搜索";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_search_local;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        root.findViewById(R.id.cancel).setOnClickListener(this);
        clearButton = root.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        Context context = requireContext();
        resultAdapter = new MultiTypeListAdapter<>();
        resultAdapter.register(SearchFriendVo.class, new SearchFriendBinder(this));
        resultAdapter.register(SearchGroupVo.class, new GroupCardBinder(this));
        resultList = root.findViewById(R.id.rv);
        resultList.setItemAnimator(null);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new FixLinearLayoutManager(context));
        resultList.setAdapter(resultAdapter);

        searchInput = root.findViewById(R.id.input);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds at least one character.
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        // Only the IME search action starts a query, since typing alone just toggles the clear
        // button. Returning true consumes that action, and any other action returns false so the
        // default handling still runs.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(v);
                searchWithKeyword(v.getText().toString());
                return true;
            }
            return false;
        });

        TextView loadingView = root.findViewById(R.id.loading);
        // Group mode swaps in a wider hint and idle text. Otherwise the texts from the layout
        // stay.
        if (isGroupSearch) {
            searchInput.setHint("联系人名称或M号/群或群号");
            loadingView.setText("支持搜索联系人名称或M号/群或群号");
        }

        // The helper switches between the loading view and the result list for the loading, idle,
        // error and content states.
        loadingHelper = new StatusViewHelper(loadingView, resultList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity is checked, so a parent fragment that implements FriendSelectView
        // is not picked up.
        if (context instanceof FriendSelectView) {
            listener = (FriendSelectView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. showResult and both select callbacks check for null before using it.
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which newInstance guarantees. A missing flag means
        // friend-only search.
        isGroupSearch = getArguments().getBoolean(SEARCH_GROUP_KEY, false);
    }

    @Override
    public FriendSearchContract.FriendSearchBasePresenter initPresenter() {
        return new FriendSearchPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one on the same view are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel:
                KeyboardUtils.hideKeyboard(searchInput);
                dismissSelf();
                break;
            case R.id.clean:
                // Clearing the text is followed by an empty result, which shows the idle state
                // instead of stale rows.
                searchInput.setText(null);
                // The empty list cannot be modified, which is fine because the filter loop in
                // showResult finds nothing to remove.
                showResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(searchInput);
                break;
        }
    }

    private void searchWithKeyword(String keyword) {
        // Runs on the list's message queue, after the current editor-action callback has returned.
        resultList.post(() -> {
            this.keyword = keyword;
            // An empty keyword clears the list without calling the presenter. The text is not
            // trimmed, so a lone space is still searched.
            if (keyword.isEmpty()) {
                showResult(Collections.emptyList(), null);
            } else {
                performSearch();
            }
        });
    }

    private void dismissSelf() {
        // Removal must go through the manager that added the fragment: the parent's child manager
        // when nested, otherwise the activity's.
        Fragment parent = getParentFragment();
        FragmentTransaction transaction;
        if (parent != null) {
            //noinspection ConstantConditions
            transaction = parent.getChildFragmentManager().beginTransaction();
        } else {
            transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        }
        transaction.remove(this);
        // commit schedules the removal rather than applying it immediately.
        transaction.commit();
    }

    @Override
    public void selectFriend(SearchFriendVo vo) {
        // The host gets the pick before the fragment removes itself. With no host, the tap only
        // dismisses.
        if (listener != null) {
            listener.selectFriend(vo);
        }
        dismissSelf();
    }

    @Override
    public void selectGroup(SearchGroupVo vo) {
        if (listener != null) {
            listener.selectGroup(vo);
        }
        dismissSelf();
    }

    @Override
    public void showResult(List<BizMarker> list, String error) {
        // showError comes from the base class and decides whether the error string counts as a
        // failure. On failure the helper shows a retry that calls performSearch again with the
        // stored keyword.
        if (showError(error)) {
            loadingHelper.showError(error, this::performSearch);
        } else {
            if (listener != null) {
                // 剔除不可选的好友
                for (Iterator<BizMarker> it = list.iterator(); it.hasNext();) {
                    BizMarker item = it.next();
                    if (item.getClass() == SearchFriendVo.class) {
                        SearchFriendVo vo = (SearchFriendVo) item;
                        if (!listener.isEnable(vo.uid)) {
                            it.remove();
                        }
                    }
                }
            }
            // Checked after filtering, so a result whose friends were all rejected shows the idle
            // state.
            if (list.isEmpty()) {
                loadingHelper.showDefault();
            } else {
                loadingHelper.showContent();
            }
            // The adapter takes the filtered list, and the notify redraws every row at once.
            resultAdapter.replaceItems(list);
            resultAdapter.notifyDataSetChangedSafely();
        }
    }

    private void performSearch() {
        // Jumps back to the top so a new query does not start part-way down the old results.
        resultList.scrollToPosition(0);
        loadingHelper.showLoading();
        // The answer comes back through showResult on this view.
        presenter.search(keyword, isGroupSearch);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Each time the fragment becomes visible the box takes focus and the keyboard opens.
        if (visible) {
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        }
    }

    /**
     * Stores the group flag under SEARCH_GROUP_KEY so onCreate can read it back.
     */
    public static LocalFriendSearchFragment newInstance(boolean isGroupSearch) {
        Bundle args = new Bundle();
        args.putBoolean(SEARCH_GROUP_KEY, isGroupSearch);
        LocalFriendSearchFragment fragment = new LocalFriendSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface SearchSelectListener extends SearchFriendBinder.OnFriendSelectListener, GroupCardBinder.GroupSelectListener {
    }
}
