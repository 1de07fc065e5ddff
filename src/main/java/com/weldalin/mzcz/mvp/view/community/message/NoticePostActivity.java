/*
 * Hosts a three-page pager of notice lists. initViews builds one FragmentItem per notice type,
 * each with its tab title, and the anonymous BaseFragmentPagerAdapter turns each item's type into
 * a NoticeListFragment when the pager asks for that page. The activity keeps no state of its own.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.type.NoticePostType;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentPagerAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动通知: one {@link NoticeListFragment} page each for @, comments and likes; the pager's tab
 * strip shows the titles.
 */
public class NoticePostActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticePostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_post, -1);
    }

    @Override
    protected FDPresenter initPresenter() {
        // The pages have their own presenters.
        return null;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The order of the adds fixes the page order: index 0 is @, 1 is comments, 2 is likes. The
        // capacity of 3 matches the three items.
        List<FragmentItem<String>> tabs = new ArrayList<>(3);
        tabs.add(new FragmentItem<>(NoticePostType.AT, "@我"));
        tabs.add(new FragmentItem<>(NoticePostType.COMMENT, "评论"));
        tabs.add(new FragmentItem<>(NoticePostType.LIKE, "点赞"));
        ViewPager viewPager = findViewById(R.id.vp);
        // The adapter hands newFragment the type stored in each FragmentItem, so each page is
        // built for its own notice type.
        viewPager.setAdapter(new BaseFragmentPagerAdapter<String>(getSupportFragmentManager(), tabs) {
            @Override
            public Fragment newFragment(String type) {
                return NoticeListFragment.newInstance(type);
            }
        });
    }
}
