/*
 * Edits the global writing settings through five switches backed by the WriteSetup object from the
 * sync manager. Each switch is set from that object before its listener is attached. After that,
 * each toggle updates the object and adds the new value as a "true" or "false" string extra to the
 * activity's own intent, which is returned as RESULT_OK data to the caller. The night and wake
 * flags are saved and restored across recreation so the result still carries them. A separate
 * button opens RoomWhiteSheetActivity unless RoomController reports that it is running.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.room.RoomController;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarContract;
import com.weldalin.mzcz.backup.filebackup.WriteCalendarPresenterImpl;
import com.weldalin.mzcz.mvp.view.write.book.room.RoomWhiteSheetActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import skin.support.content.res.SkinCompatResources;

import skin.support.widget.SkinCompatSupportable;

/**
 * 写作全局设置
 */
public class WriteBookSetupActivity extends BaseActivity<WriteCalendarContract.WriteCalendarView,
        WriteCalendarContract.WriteCalendarPresenter,
        Object>
        implements WriteCalendarContract.WriteCalendarView, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SkinCompatSupportable {

    /**
     * Result extra keys; each value is the string "true" or "false" produced by String.valueOf.
     */
    public static final String NIGHT = "NIGHT";
    public static final String WAKEY = "WAKEY";
    public static final String AUTO_SENSITIVE = "AUTO_SENSITIVE";
    public static final String WIFI_SYNC = "WIFI_SYNC";
    public static final String LANDSCAPE = "LANDSCAPE";

    private Switch wifiSyncSwitch;
    private Switch nightSwitch;
    private Switch wakeySwitch;
    private Switch autoSensitiveSwitch;
    private Switch landscapeSwitch;
    /**
     * Read in initViews; toggles change it in place, and onSaveInstanceState reads the night and
     * wake flags from it.
     */
    private WriteSetup writeSetup;

    @Override
    protected WriteCalendarContract.WriteCalendarPresenter initPresenter() {
        return new WriteCalendarPresenterImpl();
    }

    /**
     * The caller gets RESULT_OK, with the changed settings as extras, in onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WriteBookSetupActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_book_setup);
    }

    /**
     * Left empty so the base class's default status bar setup does not run here; applySkin does
     * that work instead.
     */
    @Override
    public void initStatusBar() {
    }

    @Override
    public void applySkin() {
        // Day mode uses the base status bar; night mode colours the bar with the skin's bg colour
        // and uses light status bar text.
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar immersionBar = ImmersionBar.with(this);
            immersionBar.statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg));
            immersionBar.statusBarDarkFont(false);
            immersionBar.init();
        }
    }

    @Override
    protected void initViews() {
        wifiSyncSwitch = findViewById(R.id.wifiSync);
        nightSwitch = findViewById(R.id.night);
        wakeySwitch = findViewById(R.id.wakey);
        autoSensitiveSwitch = findViewById(R.id.autoSensitive);
        landscapeSwitch = findViewById(R.id.landscape);

        // Every switch below shows this object's values, and every toggle writes straight back to
        // it.
        writeSetup = SyncManager.getInstance().getSetup();
        // 必须初始化后再设置监听器，不然会触发回调
        wifiSyncSwitch.setChecked(writeSetup.isWifiSync());
        nightSwitch.setChecked(writeSetup.isNight());
        wakeySwitch.setChecked(writeSetup.isWakey());
        autoSensitiveSwitch.setChecked(writeSetup.isAutoSensitive());
        landscapeSwitch.setChecked(writeSetup.isLandscape());

        wifiSyncSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        wakeySwitch.setOnCheckedChangeListener(this);
        autoSensitiveSwitch.setOnCheckedChangeListener(this);
        landscapeSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.roomWhite).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The activity's own intent collects the extras. After toggling night and then wake, for
        // example, the result holds both NIGHT and WAKEY, because each toggle sets RESULT_OK again
        // with the growing intent.
        Intent resultData = getIntent();
        if (buttonView == wifiSyncSwitch) {
            // 仅WIFI同步
            writeSetup.setWifiSync(isChecked);
            setResult(RESULT_OK, resultData.putExtra(WIFI_SYNC, String.valueOf(writeSetup.isWifiSync())));
        } else if (buttonView == nightSwitch) {
            // 夜间模式
            writeSetup.setNight(isChecked);
            setResult(RESULT_OK, resultData.putExtra(NIGHT, String.valueOf(writeSetup.isNight())));
            // Besides being reported in the result, the night setting is applied to the theme at
            // once.
            ThemeHelper.setNightMode(isChecked);
        } else if (buttonView == wakeySwitch) {
            writeSetup.setWakey(isChecked);
            setResult(RESULT_OK, resultData.putExtra(WAKEY, String.valueOf(writeSetup.isWakey())));
        } else if (buttonView == autoSensitiveSwitch) {
            writeSetup.setAutoSensitive(isChecked);
            setResult(RESULT_OK, resultData.putExtra(AUTO_SENSITIVE, String.valueOf(writeSetup.isAutoSensitive())));
        } else if (buttonView == landscapeSwitch) {
            writeSetup.setLandscape(isChecked);
            setResult(RESULT_OK, resultData.putExtra(LANDSCAPE, String.valueOf(writeSetup.isLandscape())));
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.roomWhite) {
            // The screen cannot be opened while RoomController reports it is running; a snackbar
            // explains why instead.
            if (RoomController.isRunning()) {
                SnackbarUtils.showDefault(this, "码字锁定进行中，请先解除锁定模式。");
            } else {
                RoomWhiteSheetActivity.start(this);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts any saved NIGHT and WAKEY values back on the intent and sets RESULT_OK again, so
        // the caller still receives them after the activity is recreated.
        if (savedInstanceState.containsKey(NIGHT)) {
            setResult(RESULT_OK, getIntent().putExtra(NIGHT, savedInstanceState.getString(NIGHT)));
        }
        if (savedInstanceState.containsKey(WAKEY)) {
            setResult(RESULT_OK, getIntent().putExtra(WAKEY, savedInstanceState.getString(WAKEY)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flags already present as extras, meaning they were toggled, are saved, and
        // their values are read fresh from writeSetup; the other three results are not saved here.
        if (getIntent().hasExtra(NIGHT)) {
            outState.putString(NIGHT, String.valueOf(writeSetup.isNight()));
        }
        if (getIntent().hasExtra(WAKEY)) {
            outState.putString(WAKEY, String.valueOf(writeSetup.isWakey()));
        }
    }
}
