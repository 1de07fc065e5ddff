/*
 * Search screen that sends a submitted keyword to three tab fragments: users, posts and essays.
 * They sit in a ViewPager with a MagicIndicator tab bar. The keyboard's search action calls
 * search. A new non-empty keyword is pushed to every tab and the pager is shown, while an empty
 * one hides the pager and indicator. The cancel button clears the input, or leaves the screen when
 * the input is already empty. Activity results are passed on to UMShareAPI for share callbacks,
 * and it is released on destroy.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.article.SearchArticleListFragment;
import com.weldalin.mzcz.mvp.view.community.search.PostSearchFragment;
import com.weldalin.mzcz.mvp.view.community.search2.UserSearchFragment;
import com.weldalin.mzcz.presenter.post.CommentContract;
import com.weldalin.mzcz.presenter.post.CommentPresenterImpl;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class DiscoverSearchActivity extends BaseActivity<CommentContract.CommentView, CommentContract.CommentPresenter, Object> implements CommentContract.CommentView, View.OnClickListener {
    private EditText searchInput;

    private ViewPager viewPager;
    private MagicIndicator indicator;
    private BaseFragmentPagerAdapter<SearchableFragment> pagerAdapter;
    private List<FragmentItem<SearchableFragment>> tabs;

    /**
     * The last keyword searched. It starts empty, so submitting empty text before any search does
     * nothing.
     */
    private String keyword = "";

    private void search(String text) {
        // Repeating the current keyword is ignored. For example, submitting "cat" twice runs the
        // tabs' searches only once.
        if (text.equals(keyword)) return;
        keyword = text;
        // An empty keyword only hides the tabs. The fragments are not told, and they keep their
        // last results.
        if (keyword.isEmpty()) {
            ViewUtils.hide(viewPager, indicator);
        } else {
            for (FragmentItem<SearchableFragment> item : tabs) {
                // Every tab fragment gets the keyword directly through SearchableFragment.
                item.data.search(keyword);
            }

            ViewUtils.show(viewPager, indicator);
        }
    }

    /**
     * Two start overloads, so the result returns to whichever activity or fragment made the call.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DiscoverSearchActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), DiscoverSearchActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        searchInput = findViewById(R.id.search);
        // Only the search action is handled and consumed. Any other editor action returns false
        // and gets the default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = v.getText().toString();
                KeyboardUtils.hideKeyboard(v);
                search(text);
                return true;
            }
            return false;
        });
        findViewById(R.id.cancel).setOnClickListener(this);

        // The order of these additions fixes the tab order and each tab's title.
        tabs = new ArrayList<>(3);
        tabs.add(new FragmentItem<>(UserSearchFragment.newInstance(), "用户"));
        tabs.add(new FragmentItem<>(PostSearchFragment.newInstance(), "动态"));
        tabs.add(new FragmentItem<>(SearchArticleListFragment.newInstance(), "短文"));
        pagerAdapter = new BaseFragmentPagerAdapter<SearchableFragment>(getSupportFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(SearchableFragment item) {
                // Each tab object is also the pager's page, so every SearchableFragment here must
                // also be a Fragment.
                return (Fragment) item;
            }
        };

        viewPager = findViewById(R.id.vp);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, an offscreen limit of 2 keeps all of them alive whichever page is
        // current.
        viewPager.setOffscreenPageLimit(2);

        indicator = findViewById(R.id.indicator);
        int colorNormal = ContextCompat.getColor(this, R.color.black_2A);
        int colorPress = ContextCompat.getColor(this, R.color.blue);
        // Tab样式
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the bar's width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titleView.setText(tabs.get(index).title);
                titleView.setNormalColor(colorNormal);
                titleView.setSelectedColor(colorPress);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tapping a title switches the pager to that tab.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                titleView.setTextSize(13);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(DisplayUtils.dp3);
                // The underline is 16dp wide with a 3dp corner radius, in the selected title
                // color.
                indicator.setLineWidth(DisplayUtils.dpToPx(16));
                indicator.setColors(colorPress);
                return indicator;
            }
        });
        indicator.setNavigator(navigator);

        // Keeps the indicator and the pager in step, both on swipes and on title taps.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 集成第三方分享
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.cancel) {
            // Cancel acts in two steps. With text present it only clears the field, and the
            // keyword and visible results stay. With the field empty it goes back.
            if (searchInput.getText().length() == 0) {
                onBackPressed();
            } else {
                searchInput.setText(null);
            }
        }
    }

    @Override
    protected CommentContract.CommentPresenter initPresenter() {
        return new CommentPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
