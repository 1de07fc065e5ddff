/*
 * Search panel over local friends, and over groups as well when an argument enables it. onCreate
 * reads the searchGroup flag from the arguments; initView uses it to change the hint texts, and
 * every request sends it along with the keyword. Results go into a multi-type adapter, and a
 * StatusViewHelper switches between the loading, empty, error and content states. When a friend or
 * group is picked, it is forwarded to the attached context if that context implements Callback,
 * and the panel then removes itself, as cancel also does. Becoming visible focuses the input and
 * opens the keyboard.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.bean.vo.SearchTitleVo;
import com.weldalin.mzcz.data.binder.SearchFriendBinder;
import com.weldalin.mzcz.data.binder.GroupCardBinder;
import com.weldalin.mzcz.data.binder.SearchTitleBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.friend.search.SearchWithGroupsContract;
import com.weldalin.mzcz.friend.search.SearchWithGroupsPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StatusViewHelper;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class LocalFriendSearchFragment extends BaseBannerFragment<SearchWithGroupsContract.View2, SearchWithGroupsContract.Presenter, Object> implements SearchWithGroupsContract.View2,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        SearchFriendBinder.OnFriendSelectListener, GroupCardBinder.GroupSelectListener {

    /**
     * Argument key for whether groups are searched too.
     */
    private static final String KEY_SEARCH_GROUP = "search_group";

    public static LocalFriendSearchFragment newInstance(boolean searchGroup) {
        Bundle args = new Bundle();
        // 是否拥有搜索群
        args.putBoolean(KEY_SEARCH_GROUP, searchGroup);
        LocalFriendSearchFragment fragment = new LocalFriendSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach only when the context implements Callback and cleared in onDetach, so it can
     * be null at any pick.
     */
    private Callback listener;

    /**
     * Bundles both selection callbacks a host must implement to receive picks from this panel.
     */
    public interface Callback extends SearchFriendBinder.OnFriendSelectListener, GroupCardBinder.GroupSelectListener {}

    /**
     * 是否搜索群组
     */
    private Boolean searchGroup;
    /**
     * 查询关键字
     */
    private String keyword;
    private EditText inputEdit;
    private View clearButton;
    private RecyclerView resultList;
    private MultiTypeListAdapter<BizMarker> adapter;
    private StatusViewHelper loadingHelper;

    @Override
    protected String getTitle() {
        return "本地好友搜索";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_search_local;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        view.findViewById(R.id.cancel).setOnClickListener(this);

        clearButton = view.findViewById(R.id.clean);
        clearButton.setOnClickListener(this);

        adapter = new MultiTypeListAdapter<>();
        // Title rows get no listener here.
        adapter.register(SearchTitleVo.class, new SearchTitleBinder(null));
        adapter.register(SearchFriendVo.class, new SearchFriendBinder(this));
        adapter.register(SearchGroupVo.class, new GroupCardBinder(this));

        resultList = view.findViewById(R.id.rv);
        resultList.setItemAnimator(null);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new FixLinearLayoutManager(context));
        resultList.setAdapter(adapter);

        inputEdit = view.findViewById(R.id.input);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(clearButton, s.length() > 0);
            }
        });
        inputEdit.setOnEditorActionListener(this);

        TextView loadingView = view.findViewById(R.id.loading);
        // searchGroup is a boxed Boolean set in onCreate and unboxed here, so onCreate must run
        // first; when it is false the layout's own hint and text stay.
        if (searchGroup) {
            // 群聊开启搜索群
            inputEdit.setHint("联系人名称或M号/群或群号");
            loadingView.setText("支持搜索联系人名称或M号/群或群号");
        }
        loadingHelper = new StatusViewHelper(loadingView, resultList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is checked, so a parent fragment that implements Callback is never
        // used.
        if (context instanceof Callback) {
            listener = (Callback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key counts as false.
        searchGroup = getArguments().getBoolean(KEY_SEARCH_GROUP, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public SearchWithGroupsContract.Presenter initPresenter() {
        return new SearchWithGroupsPresenter();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(v);
            search(v.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel: {
                // The keyboard is hidden before the panel removes itself.
                KeyboardUtils.hideKeyboard(inputEdit);
                closeSearch();
                break;
            }
            case R.id.clean: {
                // Only the input and the results are reset; the panel stays open.
                inputEdit.setText(null);       // 清空内容
                showResult(Collections.emptyList(), null);
                KeyboardUtils.showKeyboard(inputEdit);
                break;
            }
        }
    }

    private void search(String text) {
        // 搜索
        resultList.post(() -> {
            // Runs later on the main thread; an empty keyword clears the results without a
            // request.
            keyword = text;
            if (keyword.isEmpty()) {
                showResult(Collections.emptyList(), null);
            } else {
                searchFromStart();
            }
        });
    }

    /**
     * Also the retry action of the error state, so a retry sends the same keyword and the same
     * searchGroup flag again.
     */
    private void searchFromStart() {
        resultList.scrollToPosition(0);
        loadingHelper.showLoading();
        presenter.search(keyword, searchGroup);
    }

    @Override
    public void selectFriend(SearchFriendVo vo) {
        // The panel closes after a pick even when no listener is attached.
        if (listener != null) {
            listener.selectFriend(vo);
        }
        // 关闭搜索状态
        closeSearch();
    }

    @Override
    public void selectGroup(SearchGroupVo vo) {
        if (listener != null) {
            listener.selectGroup(vo);
        }
        // 关闭搜索状态
        closeSearch();
    }

    private void closeSearch() {
        // 关闭搜索状态
        FragmentTransaction t;
        // The panel is removed through the manager that holds it: the parent's child manager when
        // nested, otherwise the activity's manager; a plain commit throws if the host state is
        // already saved.
        Fragment parent = getParentFragment();
        if (parent != null) {
            t = parent.getChildFragmentManager().beginTransaction();
        } else {
            t = requireActivity().getSupportFragmentManager().beginTransaction();
        }
        t.remove(this);
        t.commit();
    }

    @Override
    public void showResult(List<BizMarker> list, String error) {
        // On error the old items stay and retry calls searchFromStart; an empty list shows the
        // default state.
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
        adapter.refreshAll();
    }

    /**
     * 为 true 时让输入框获取焦点并开启键盘
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            inputEdit.requestFocus();           // 在编辑框获取焦点
            KeyboardUtils.showKeyboard(inputEdit);    // 开启键盘
        }
    }
}
