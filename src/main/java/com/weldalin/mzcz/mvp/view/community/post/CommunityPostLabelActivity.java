/*
 * Lets the user choose up to five labels for a post, starting from a label list that the caller
 * stores in the shared BundleManage holder under RESULT_POST_LABEL. onCreate reads that list and
 * asks the presenter for history and hot labels, which come back through showHistoryLabels and
 * showHotLabels. Tapping a label in the history, hot or search lists calls back into
 * selectPostLabel, which appends it to the horizontal selected list. Submitting writes the
 * selected adapter's items back under the same key, so the caller reads its result from
 * BundleManage rather than from the returned Intent.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.vo.PostLabelSearchVo;
import com.weldalin.mzcz.data.binder.PostCircleBinder;
import com.weldalin.mzcz.data.binder.PostLabelSearchBinder;
import com.weldalin.mzcz.data.binder.PostLabelSelectBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.LabelContract;
import com.weldalin.mzcz.post.presenter.LabelPresenterImpl;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.List;

import me.drakeet.multitype.MultiTypePool;

public class CommunityPostLabelActivity extends BaseActivity<LabelContract.LabelView, LabelContract.LabelPresenter, Object>
        implements LabelContract.LabelView, PostLabelSelectView, View.OnClickListener, TextView.OnEditorActionListener {
    public static final String RESULT_POST_LABEL = "DATA_P_L";

    private View            container;

    private View            searchDeleteButton;
    private EditText        searchInput;
    private RecyclerView    searchList;

    private RecyclerView    selectedList;
    private MultiTypeListAdapter<PostCircle> selectedAdapter;

    private View            historyHint;
    private RecyclerView    historyList;
    private MultiTypeListAdapter<PostCircle> historyAdapter;
    private View            historyDeleteButton;

    private RecyclerView    hotList;
    private MultiTypeListAdapter<PostCircle> hotAdapter;

    // 原始数据
    private List<PostCircle> initialLabels;
    private MultiTypeListAdapter<PostLabelSearchVo> searchAdapter;

    @Override
    protected void initViews() {
        searchDeleteButton = findViewById(R.id.searchDelete);
        searchDeleteButton.setOnClickListener(this);
        searchInput = findViewById(R.id.search);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(searchDeleteButton, s.length() > 0);
            }
        });
        searchInput.setOnEditorActionListener(this);
        container = findViewById(R.id.container);

        //region 已选列表
        selectedAdapter = new MultiTypeListAdapter<>(initialLabels);
        selectedAdapter.register(PostCircle.class, new PostCircleBinder(true));
        selectedList = findViewById(R.id.rv);
        selectedList.setLayoutManager(new FixLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedList.setAdapter(selectedAdapter);
        // The selected row is made visible here only when labels were handed in. Otherwise its
        // visibility stays as the layout sets it until the first selectPostLabel call shows it.
        if (!initialLabels.isEmpty()) {
            selectedList.setVisibility(View.VISIBLE);
        }
        //endregion

        //region 历史和推荐
        MultiTypePool pool = new MultiTypePool();
        // History and hot lists share one type pool whose linker always returns 0, so every
        // PostCircle in either list uses PostLabelSelectBinder. That binder receives this activity
        // as its PostLabelSelectView.
        pool.register(PostCircle.class, new PostLabelSelectBinder(this), (position, item) -> 0);
        //历史
        historyAdapter = new MultiTypeListAdapter<>();
        historyAdapter.setTypePool(pool);
        historyList = findViewById(R.id.historyRV);
        historyList.setLayoutManager(new FlexboxLayoutManager(this));
        historyList.setAdapter(historyAdapter);
        //热门
        hotAdapter = new MultiTypeListAdapter<>();
        hotAdapter.setTypePool(pool);
        hotList = findViewById(R.id.hotRV);
        hotList.setLayoutManager(new FlexboxLayoutManager(this));
        hotList.setAdapter(hotAdapter);
        //endregion

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        historyHint = findViewById(R.id.historyHint);
        historyDeleteButton = findViewById(R.id.historyDelete);
        historyDeleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ViewUtils2 reports as too fast are dropped, and this also applies to
        // the programmatic click from showSearchLabels.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back: onBackPressed(); break;
            case R.id.ok: {
                submit();
                break;
            }
            // Leaving search clears the input, hides the keyboard, hides the results list and
            // brings back the container with the selected, history and hot lists.
            case R.id.searchDelete: {
                searchInput.setText(null);
                KeyboardUtils.hideKeyboard(searchInput);
                ViewUtils.hide(searchList);
                ViewUtils.show(container);
                break;
            }
            case R.id.historyDelete:
                presenter.clearHistoryLabels((ImageView) v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unchecked cast. The caller must put the current label list under this key before
        // calling start, because start itself passes no labels.
        initialLabels = (List<PostCircle>) BundleManage.getInstance().get(RESULT_POST_LABEL);
        // With nothing handed over, the activity finishes before inflating its layout or starting
        // any presenter loads.
        if (initialLabels == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_community_post_label);
        presenter.loadHistoryLabels();
        presenter.loadHotLabels();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed, and it returns true even for empty input so the
        // keyboard stays up with the warning. Other actions return false and fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = v.getText().toString();
            if (text.isEmpty()) {
                showWarning("请输入关键字");
            }
            else {
                KeyboardUtils.hideKeyboard(v);
                searchLabel(text);
            }
            return true;
        }
        return false;
    }

    @Override
    public void selectPostLabel(PostCircle label) {
        // Duplicates are detected through the list's contains, so PostCircle equality decides what
        // counts as already added.
        if (selectedAdapter.getItems().contains(label)) {
            showWarning("标签已经添加过了");
            return;
        }
        // The cap is checked before adding. With 4 items the fifth is accepted; with 5 the size
        // test 5 >= 5 rejects the next one.
        if (selectedAdapter.getSize() >= 5) {
            showWarning("最多选择5个标签");
            return;
        }

        ViewUtils.show(selectedList);
        selectedAdapter.addItem(label);
        selectedAdapter.notifyChangedSafely(selectedAdapter.getSize());
        // The scroll is posted so it runs after the adapter change is dispatched, and it targets
        // the last index, size - 1.
        selectedList.post(() -> selectedList.smoothScrollToPosition(selectedAdapter.getSize() - 1));
    }

    @Override
    public void showHistoryLabels(List<PostCircle> labels, String errMsg) {
        // When showError reports an error, the list and its hint are left as they were.
        if (showError(errMsg)) return;

        // The list, its hint and the clear button are shown or hidden together, so an empty
        // history leaves no orphan header.
        if (labels.isEmpty()) {
            ViewUtils.hide(historyList, historyHint, historyDeleteButton);
        }
        else {
            ViewUtils.show(historyList, historyHint, historyDeleteButton);
        }
        historyAdapter.replaceItems(labels);
        historyAdapter.notifyDataSetChangedSafely();
    }

    @Override
    public void showHotLabels(List<PostCircle> labels, String errMsg) {
        if (showError(errMsg)) return;

        hotAdapter.replaceItems(labels);
        hotAdapter.notifyDataSetChangedSafely();
    }

    @Override
    public void showSearchLabels(List<PostLabelSearchVo> labels, String errMsg) {
        if (showError(errMsg)) return;
        // For an empty result, a visible delete button means the input still has text. Its click
        // runs the searchDelete branch to reset the screen, and the message is posted so it
        // appears after that reset.
        if (labels.isEmpty()) {
            if (ViewUtils.isVisible(searchDeleteButton)) {
                searchDeleteButton.performClick();
            }
            selectedList.post(() -> showError("没有搜索结果"));
        }
        else {
            showSearchResult(labels);
        }
    }

    private void showSearchResult(List<PostLabelSearchVo> labels) {
        // The search list is set up lazily on the first non-empty result, so searchList stays null
        // until then.
        if (searchAdapter == null) {
            searchAdapter = new MultiTypeListAdapter<>();
            searchAdapter.register(PostLabelSearchVo.class, new PostLabelSearchBinder(this));
            searchList = findViewById(R.id.searchRV);
            searchList.addItemDecoration(new DividerDecoration(this));
            searchList.setLayoutManager(new FixLinearLayoutManager(this));
            searchList.setAdapter(searchAdapter);
        }
        ViewUtils.show(searchList);
        ViewUtils.hide(container);

        searchAdapter.replaceItems(labels);
        searchAdapter.notifyDataSetChangedSafely();
    }

    private void searchLabel(String content) {
        // The query is posted to the input's queue, so it runs after the keyboard-hiding call in
        // onEditorAction returns.
        searchInput.post(() -> presenter.searchLabels(content));
    }

    @Override
    protected LabelContract.LabelPresenter initPresenter() {
        return new LabelPresenterImpl();
    }

    private void submit() {
        // The adapter's current item list becomes the result under the same key used for input.
        // finishWithOk runs before onBackPressed closes the screen.
        BundleManage.getInstance().put(RESULT_POST_LABEL, selectedAdapter.getItems());
        finishWithOk();
        onBackPressed();
    }

    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, CommunityPostLabelActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
