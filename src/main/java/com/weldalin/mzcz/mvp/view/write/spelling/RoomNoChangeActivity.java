/*
 * Displays the room-number change layout and nothing more: start forwards the caller's Bundle as
 * extras, initViews binds no views, and no presenter is created.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

public class RoomNoChangeActivity extends BaseActivity {

    /**
     * The Bundle is attached as intent extras, but no code in this class reads it.
     */
    public static void start(Activity from, Bundle b) {
           from.startActivity(new Intent(from, RoomNoChangeActivity.class).putExtras(b));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_room_no_change);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }
}
