/*
 * Settings screen with one switch for the article wakey option held in SyncManager's WriteSetup.
 * The switch starts from the stored value. Each change updates that object and sets RESULT_OK with
 * the new value as the string "true" or "false" under WAKEY. Saving and restoring instance state
 * carry that value across recreation, so the result is set again.
 */
package com.weldalin.mzcz.mvp.view.write.article.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarContract;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarPresenterImpl;
import com.weldalin.mzcz.sync.SyncManager;

public class WriteArticleSetupActivity extends BaseActivity<WriteCalendarContract.WriteCalendarView,
        WriteCalendarContract.WriteCalendarPresenter, Object>
        implements WriteCalendarContract.WriteCalendarView, CompoundButton.OnCheckedChangeListener {
    public static final String WAKEY = "WAKEY";

    private Switch wakeySwitch;
    private WriteSetup setup;

    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, WriteArticleSetupActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        wakeySwitch = findViewById(R.id.wakey);
        setup = SyncManager.getInstance().getSetup();
        wakeySwitch.setChecked(setup.isArticleWakey());
        wakeySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button == wakeySwitch) {
            setup.setArticleWakey(isChecked);
            // The extra is put on the activity's own intent, so after the first change
            // getIntent().hasExtra(WAKEY) is true. Turning the switch on yields WAKEY = "true".
            setResult(RESULT_OK, getIntent().putExtra(WAKEY, String.valueOf(setup.isArticleWakey())));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_article_setup);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A value is present only if one was saved, which means the switch changed at least once.
        // Setting the result again makes the recreated activity report it.
        if (savedInstanceState.containsKey(WAKEY)) {
            setResult(RESULT_OK, getIntent().putExtra(WAKEY, savedInstanceState.getString(WAKEY)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until the switch has been changed once.
        if (getIntent().hasExtra(WAKEY)) {
            outState.putString(WAKEY, String.valueOf(setup.isArticleWakey()));
        }
    }

    @Override
    protected WriteCalendarContract.WriteCalendarPresenter initPresenter() {
        return new WriteCalendarPresenterImpl();
    }
}
