/*
 * Screen for writing statistics whose content comes from the layout it sets; its own code adds two
 * title-bar icons and routes their clicks. The setup icon opens the setup screen from the fragment
 * in R.id.userStat with REQUEST_STAT_SETUP, so the result goes to that fragment; the calendar icon
 * opens the writing calendar.
 */
package com.weldalin.mzcz.mvp.view.write.book.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDFragment;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.write.book.WriteCalendarActivity;
import com.weldalin.mzcz.mvp.view.write.book.WriteStatSetupActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * Description: 码字统计
 */
public class UserStatActivity extends BaseActivity implements View.OnClickListener {
    private static final int STAT_LIMIT = 20;
    /**
     * Request code for the setup screen; the result returns to the fragment that started it.
     */
    private static final int REQUEST_STAT_SETUP = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserStatActivity.class));
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // Both icons use this activity as listener; onClick tells them apart by the ids titleRight
        // and titleRightSecond.
        titleBar.setRightIcon(R.drawable.icon_write_stat_setup, this);
        titleBar.setRightSecondIcon(R.drawable.icon_calendar, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Drops too-quick repeat taps so a double tap does not open two screens.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            // The cast requires the fragment in R.id.userStat, from the layout set in onCreate, to
            // be an FDFragment.
            case R.id.titleRight:
                // 统计设置 (the setup icon's button)
                WriteStatSetupActivity.start((FDFragment) getSupportFragmentManager().findFragmentById(R.id.userStat), REQUEST_STAT_SETUP);
                break;
            case R.id.titleRightSecond:
                // 码字日历
                WriteCalendarActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_stat);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }
}
