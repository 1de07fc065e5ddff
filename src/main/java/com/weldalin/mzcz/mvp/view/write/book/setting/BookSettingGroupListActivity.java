/*
 * Hosts the book's setting group list in a fragment and adds back and sort buttons around it.
 * onCreate reads the book id, ends the screen when finishWhenEmpty reports it empty, and sets the
 * layout. initViews puts a BookSettingHomeFragment for that id into the container and keeps it, so
 * the sort button can call openSort on it. Opening the screen is also recorded as a button click
 * in statistics.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.booksetting.BookSettingDetailContract;
import com.weldalin.mzcz.booksetting.BookSettingDetailPresenterImpl;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 设定卡片分组列表。
 */
public class BookSettingGroupListActivity extends BaseActivity<BookSettingDetailContract.BookSettingDetailView, BookSettingDetailContract.BookSettingDetailPresenter, Object>
        implements BookSettingDetailContract.BookSettingDetailView, View.OnClickListener {

    public static void start(Context context, String bookId) {
        context.startActivity(new Intent(context, BookSettingGroupListActivity.class)
                .putExtra(BOOK_ID, bookId));
    }

    /**
     * Extra key shared by start and onCreate.
     */
    private static final String BOOK_ID = "BOOK_ID";
    /**
     * Kept from initViews so the sort click can reach the fragment.
     */
    private BookSettingHomeFragment groupFragment;

    private String bookId;

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sort).setOnClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in the container before adding the new one.
        transaction.replace(R.id.container, groupFragment = BookSettingHomeFragment.newInstance(bookId));
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout because initViews builds the fragment from bookId.
        bookId = getIntent().getStringExtra(BOOK_ID);
        // Returns at once when finishWhenEmpty reports the id as empty, so no layout or tracking
        // happens.
        if (finishWhenEmpty(bookId)) return;
        setContentView(R.layout.activity_book_setting_group_list, -1);

        StatisticsManager.getInstance().trackButtonClick(this, "书架页", "设定管理");
    }

    @Override
    protected BookSettingDetailContract.BookSettingDetailPresenter initPresenter() {
        return new BookSettingDetailPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2.isFastClick flags are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.sort:
                // Sorting is handled by the fragment, not by this activity.
                groupFragment.openSort();
                break;
        }
    }
}
