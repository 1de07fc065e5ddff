/*
 * Hosts a two-tab pager under one shared search box: group search at id 0 and people search at id
 * 1. dispatchKeyword pushes keywords to every created tab fragment that implements
 * KeywordReceiver. The IME search action sends the typed text, while blanking the box or pressing
 * the clear button sends an empty string. Each tab decides itself whether to query at once or wait
 * until it is shown. The two start overloads open this screen for a result from an activity or a
 * fragment.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.contact.friend.add.AddFriendContract;
import com.weldalin.mzcz.contact.friend.add.AddFriendSearchPresenter;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStatePagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.view.community.friend.add.groupfind.GroupFindTabAdapter;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 添加联系人或群
 */

public class AddFriendOrGroupActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the FragmentItem list that dispatchKeyword walks. An item whose fragment has not been
     * created yet is null, fails the instanceof check and misses that keyword.
     */
    private BaseFragmentStatePagerAdapter<Integer> tabAdapter;
    private EditText searchInput;

    @Override
    protected AddFriendContract.AddFriendBasePresenter initPresenter() {
        return new AddFriendSearchPresenter();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        View clearButton = findViewById(R.id.clean);
        clearButton.setOnClickListener(this);
        initTabs();
        searchInput = findViewById(R.id.input);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.setVisible(clearButton, s.length() > 0);
                // Any edit that leaves only whitespace sends an empty keyword. For example, "  "
                // dispatches "", so the tabs clear their results without waiting for a submit.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    dispatchKeyword("");
                }
            }
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(searchInput);
                // Unlike the blank check above, the submitted text is sent untrimmed.
                dispatchKeyword(v.getText().toString());
                return true;
            }
            return false;
        });
    }

    private void initTabs() {
        List<FragmentItem<Integer>> list = new ArrayList<>();
        // The integer is the tab id that newFragment maps to a fragment. The string is the tab
        // title used by the navigator.
        list.add(new FragmentItem<>(0, "找群"));
        list.add(new FragmentItem<>(1, "找人"));
        tabAdapter = new BaseFragmentStatePagerAdapter<Integer>(getSupportFragmentManager(), list) {
            @Override
            public Fragment newFragment(Integer item) {
                // Id 1 gives the people tab. Every other id falls into the shared default/0 branch
                // and gives the group tab.
                switch (item) {
                    case 1: return FindPeopleFragment.newInstance();
                    default:
                    case 0: return FindGroupFragment.newInstance();
                }
            }
        };
        ViewPager viewPager = findViewById(R.id.viewPager);
        MagicIndicator indicator = findViewById(R.id.magicAddTab);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(mContext);
        // The navigator gets the same item list as the pager, so titles and pages line up by
        // position.
        GroupFindTabAdapter navigatorAdapter = new GroupFindTabAdapter(list, viewPager);
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        viewPager.setAdapter(tabAdapter);
        // Keeps the indicator's selection and the pager's scroll position in step in both
        // directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void dispatchKeyword(String keyword) {
        for (FragmentItem<Integer> item : tabAdapter.getItems()) {
            // Detached fragments are skipped even though the adapter still lists them.
            if (item.fragment instanceof KeywordReceiver && !item.fragment.isDetached()) {
                ((KeywordReceiver) item.fragment).onKeywordChanged(keyword);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.clean:
                // setText(null) already fires the watcher, which dispatches "". The explicit call
                // below repeats it, and the receivers ignore a keyword equal to the one they hold.
                searchInput.setText(null);
                dispatchKeyword("");
                KeyboardUtils.showKeyboard(searchInput);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_or_group, -1);
    }

    /**
     * The caller receives this screen's result under requestCode in its own onActivityResult.
     */
    public static void start(FDActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AddFriendOrGroupActivity.class), requestCode);
    }

    public static void start(Fragment parent, int requestCode) {
        parent.startActivityForResult(new Intent(parent.requireContext(), AddFriendOrGroupActivity.class), requestCode);
    }
}
