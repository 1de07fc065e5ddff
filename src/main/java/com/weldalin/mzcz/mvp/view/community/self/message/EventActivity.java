/*
 * A screen that shows the activity_message layout, started from any Context through start. It
 * builds nothing in initViews and returns no presenter, so everything it shows comes from that
 * layout.
 */
package com.weldalin.mzcz.mvp.view.community.self.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

public class EventActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, EventActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

}
