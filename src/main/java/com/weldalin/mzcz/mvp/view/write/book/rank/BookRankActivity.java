/*
 * Screen that only shows the activity_book_rank layout. It has no presenter and no view wiring of
 * its own. start is the way to launch it.
 */
package com.weldalin.mzcz.mvp.view.write.book.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

public class BookRankActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, BookRankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field already holds the transparent value while
        // the base class runs its own onCreate.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_rank, -1);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }
}
