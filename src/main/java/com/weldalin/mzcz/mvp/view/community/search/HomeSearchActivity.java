/*
 * Runs the search screen: a keyword from the keyboard's search action or a tapped history or hot
 * label goes through performSearch, which sends it to all five result fragments and swaps the
 * history panel for the tabbed result pager. Clearing the text swaps them back. History is a list
 * of at most ten labels, newest first. It is read from CacheStore as JSON in setupHistory and
 * written back in onStop. Hot labels arrive from the presenter, which initViews asks to load,
 * through selPopularSearchResult. Labels of both kinds report taps to onItemClick, tagged with
 * TYPE_HISTORY or TYPE_HOT so the right adapter is indexed.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeSearchLabelVo;
import com.weldalin.mzcz.data.bean.vo.circle.HomeSearchRealTimeVo;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.ui.presenter.feature.search.RealTimeWordContract;
import com.weldalin.mzcz.ui.presenter.feature.search.RealTimeWordPresenterImpl;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.view.community.discover.SearchableFragment;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchLabelBinder;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchTabAdapter;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.KeyboardHelper;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 搜索页
 */
public class HomeSearchActivity extends BaseActivity<RealTimeWordContract.RealTimeWordView, RealTimeWordContract.RealTimeWordPresenter, Object> implements RealTimeWordContract.RealTimeWordView, View.OnClickListener, ItemClickListener, SimpleItemClickListener {
    /**
     * Tags handed to each SearchLabelBinder and compared with subPosition in onItemClick to tell
     * which label list was tapped.
     */
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HOT = 2;
    private EditText searchInput;
    private MagicIndicator searchTab;
    private ViewPager resultPager;
    private ArrayList<FragmentItem<SearchableFragment>> resultFragments;
    private ImageView clearInputButton;
    /**
     * Last keyword passed to performSearch; a repeat of it is ignored, so tapping the same label
     * twice does not query the fragments again.
     */
    private String currentKeyword;
    private LinearLayout historyLayout;
    private RecyclerView historyRecyclerView;
    private RecyclerView hotRecyclerView;
    private MultiTypeListAdapter<CircleHomeSearchLabelVo> historyAdapter;
    private MultiTypeListAdapter<CircleHomeSearchLabelVo> hotAdapter;
    private TextView historyTitle;
    private TextView hotTitle;
    /**
     * Last non-empty input seen by the text watcher, reset to null when the field empties, so the
     * clear button is only re-shown when the text really changed.
     */
    private String lastInputText;

    @Override
    protected RealTimeWordPresenterImpl initPresenter() {
        return new RealTimeWordPresenterImpl();
    }

    @Override
    protected void initViews() {
        // Wires every view and loads saved history before asking the presenter for hot words, so
        // the hot list's callback finds hotAdapter and hotTitle already set.
        ViewUtils2.addTopMargin(findViewById(R.id.linearSearchTitle));
        clearInputButton = findViewById(R.id.imageClearInput);
        clearInputButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        searchTab = findViewById(R.id.magicSearchTab);
        resultPager = findViewById(R.id.viewPagerSearch);
        setupPager();

        searchInput = findViewById(R.id.editInputSearchKey);
        setupInputListeners();
        KeyboardHelper.showKeyboard(searchInput);

        historyLayout = findViewById(R.id.linearSearchHistory);

        historyTitle = findViewById(R.id.textSearchHistoryTitle);
        historyTitle.setOnClickListener(this);
        historyRecyclerView = findViewById(R.id.recyclerViewHistory);
        setupHistory();

        hotTitle = findViewById(R.id.textSearchHotTitle);
        hotRecyclerView = findViewById(R.id.recyclerViewHot);
        setupHot();

        presenter.loadPopularSearch();
    }

    @SuppressWarnings("rawtypes")
    private void setupPager() {
        // The order here fixes the page indices that switchPager receives from
        // HomeSearchAllFragment: 1 circles, 2 users, 3 posts, 4 articles.
        resultFragments = new ArrayList<>();
        resultFragments.add(new FragmentItem<>(HomeSearchAllFragment.newInstance(), "综合"));
        resultFragments.add(new FragmentItem<>(CircleSearchFragment.newInstance(), "圈儿"));
        resultFragments.add(new FragmentItem<>(UserSearchFragment.newInstance(), "用户"));
        resultFragments.add(new FragmentItem<>(PostSearchFragment.newInstance(), "动态"));
        resultFragments.add(new FragmentItem<>(HomeSearchArticleFragment.newInstance(), "短文"));

        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter<SearchableFragment>(getSupportFragmentManager(), resultFragments) {
            @Override
            public Fragment newFragment(SearchableFragment fragment) {
                // The cast throws ClassCastException unless every SearchableFragment added above
                // is also a Fragment.
                return (Fragment) fragment;
            }
        };
        // With the limit equal to the page count (5), no result page is destroyed while the user
        // swipes between tabs.
        resultPager.setOffscreenPageLimit(resultFragments.size());
        resultPager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new SearchTabAdapter(resultPager, resultFragments));
        searchTab.setNavigator(commonNavigator);
        ViewPagerHelper.bind(searchTab, resultPager);

        resultPager.setCurrentItem(0);
    }

    private void setupHistory() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
        historyRecyclerView.setLayoutManager(layoutManager);

        historyAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        historyAdapter.register(CircleHomeSearchLabelVo.class, new SearchLabelBinder(this, TYPE_HISTORY));

        // An empty stored string means no history: onStop writes "" for an empty list, and here
        // that hides the history title and list.
        String json = CacheStore.getInstance().getString("SP_HOME_SEARCH_HISTORY", "");
        if (TextUtils.isEmpty(json)) {
            ViewUtils.hide(historyRecyclerView, historyTitle);
        } else {
            // Parses the stored JSON back into labels in the same newest-first order that
            // addHistoryLabel keeps.
            List<CircleHomeSearchLabelVo> items = JsonUtils.getInstance().getGson().fromJson(json, new TypeToken<List<CircleHomeSearchLabelVo>>() {}.getType());
            historyAdapter.addAllItems(items);
        }
        historyRecyclerView.setAdapter(historyAdapter);
    }

    private void setupHot() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
        hotRecyclerView.setLayoutManager(layoutManager);

        hotAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        hotAdapter.register(CircleHomeSearchLabelVo.class, new SearchLabelBinder(this, TYPE_HOT));
        hotRecyclerView.setAdapter(hotAdapter);
    }

    private void setupInputListeners() {
        // Returning true consumes the search action even when the field is empty; only a non-empty
        // key starts a search and is logged as not recommended.
        searchInput.setOnEditorActionListener((tv, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索按钮
                String key = searchInput.getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    KeyboardHelper.hideKeyboard(searchInput);
                    performSearch(key, true);
                    recordSearch(key, false);
                }
                return true;
            }
            return false;
        });
        // Typing only shows the clear button; a search starts from the keyboard action or a label
        // tap, not from each keystroke.
        searchInput.addTextChangedListener(new SimpleTextWatcher(editable -> {
            String text = searchInput.getText().toString();
            if (editable.length() == 0) {
                // 空时的操作
                performSearch(text, true);
                clearInputButton.setVisibility(View.GONE);
                lastInputText = null;
            } else {
                if (text.equals(lastInputText)) {
                    // 与上一次相同，返回
                    return;
                }
                // 非空时的操作
                lastInputText = text;
                clearInputButton.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void performSearch(String key, boolean allCircle) {
        // Skips a key equal to the current one; an empty key still passes the first time, so
        // clearing the input shows history only once.
        if (key.equals(currentKeyword)) {
            // 与上一次相同
            return;
        }
        this.currentKeyword = key;
        if (TextUtils.isEmpty(key)) {
            ViewUtils.show(historyLayout);
            ViewUtils.hide(resultPager, searchTab);
        } else {
            // Records the keyword in history before querying, so a non-empty search always moves
            // it to the top of the list.
            addHistoryLabel(key);
            for (FragmentItem<SearchableFragment> item : resultFragments) {
                item.data.search(currentKeyword);
            }
            ViewUtils.show(resultPager, searchTab);
            // Re-shows the history title and list in case an earlier tap on the title had hidden
            // them after clearing.
            ViewUtils.show(historyRecyclerView, historyTitle);
            ViewUtils.hide(historyLayout);
            KeyboardHelper.hideKeyboard(searchInput);
        }
    }

    private void recordSearch(String key, boolean hot) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("key_word", key);
        // The flag tells the statistics event whether the keyword came from a tapped label (true)
        // or was typed (false); only true adds the extra button-click event.
        parameters.put("is_recommended", hot);
        // 统计
        StatisticsManager.getInstance().trackEvent(this, "search", parameters);
        if (hot) {
            StatisticsManager.getInstance().trackButtonClick(this, "搜索页", "热搜词");
        }
    }

    private void addHistoryLabel(String key) {
        // Edits the list from getItems in place and then notifies the adapter, keeping at most ten
        // labels. Example: ten labels without the key drop the oldest and end at ten; ten labels
        // that include the key lose that copy, skip the drop and end at ten.
        List<CircleHomeSearchLabelVo> items = historyAdapter.getItems();
        // 清空与key相同的项
        Iterator<CircleHomeSearchLabelVo> iterator = items.iterator();
        while (iterator.hasNext()) {
            CircleHomeSearchLabelVo item = iterator.next();
            if (item.labelName.equals(key)) {
                iterator.remove();
            }
        }
        // 清除列表最后一项
        if (items.size() >= 10) {
            items.remove(items.size() - 1);
        }
        // 包装一个新的对象并添加到列表顶部
        CircleHomeSearchLabelVo item = new CircleHomeSearchLabelVo();
        item.labelName = key;
        items.add(0, item);
        historyAdapter.notifyDataSetChangedSafely();
    }

    @Override
    public void onClick(View view) {
        // Drops a click that follows the previous one too quickly, so a double tap does not clear
        // or go back twice.
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.imageClearInput:
                clearInputButton.setVisibility(View.GONE);
                // Setting empty text fires the text watcher's empty branch, which runs
                // performSearch("") and returns to the history panel.
                searchInput.setText(null);
                KeyboardHelper.showKeyboard(searchInput);
                break;
            case R.id.textSearchHistoryTitle:
                // Tapping the history title clears the whole history; the empty list is saved as
                // "" in onStop.
                historyAdapter.getItems().clear();
                historyAdapter.notifyDataSetChangedSafely();
                ViewUtils.hide(historyTitle, historyRecyclerView);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position, int subPosition, int payload) {
        if (view.getId() == R.id.textSearchLabel) {
            String key;
            // Any tag other than TYPE_HISTORY reads from hotAdapter.
            if (subPosition == TYPE_HISTORY) {
                key = historyAdapter.getItemAt(position).labelName;
            } else {
                key = hotAdapter.getItemAt(position).labelName;
            }
            // Setting the text fires the watcher, which shows the clear button; the cursor is then
            // placed at the end of the label.
            searchInput.setText(key);
            searchInput.setSelection(key.length());
            // The position is read before performSearch, because performSearch reorders the
            // history list through addHistoryLabel.
            performSearch(key, true);
            recordSearch(key, true);
        }
    }

    @Override
    public void getRealTimeWordList(List<HomeSearchRealTimeVo> list, String error) {
        if (showError(error)) return;
        if (!CollectionUtils.isCollectionNotEmpty(list)) return;
    }

    @Override
    public void selPopularSearchResult(List<String> list, String error) {
        if (showError(error)) return;

        // An empty result hides only the hot title; otherwise each word is wrapped as a label and
        // appended after any labels already in hotAdapter.
        if (CollectionUtils.isCollectionEmpty(list)) {
            hotTitle.setVisibility(View.GONE);
        } else {
            hotTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                CircleHomeSearchLabelVo item = new CircleHomeSearchLabelVo();
                item.labelName = list.get(i);
                hotAdapter.addItem(item);
            }
            hotAdapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    protected String getPageTitle() {
        return "搜索页面";
    }

    /**
     * Fragment跳转本页时用
     */
    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), HomeSearchActivity.class));
    }

    /**
     * Activity跳转本页时用
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up its views by id in this layout.
        setContentView(R.layout.activity_home_search);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves history on every stop, so a list changed by searches or cleared by the title is
        // what setupHistory reads next time.
        List<CircleHomeSearchLabelVo> items = historyAdapter.getItems();
        String json;
        if (CollectionUtils.isCollectionEmpty(items)) {
            json = "";
        } else {
            json = JsonUtils.getInstance().getGson().toJson(items);
        }
        CacheStore.getInstance().putString2("SP_HOME_SEARCH_HISTORY", json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to ShareDialog so share flows started from result pages can
        // finish.
        ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Ignores calls made before the pager exists and indices outside the five pages built in
     * setupPager.
     */
    public void switchPager(int position) {
        if (null == resultPager) return;
        if (position < 0 || position >= resultFragments.size()) return;
        resultPager.setCurrentItem(position);
    }
}
