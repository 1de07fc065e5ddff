/*
 * Shows four switches bound to the writing setup object and reports each change to the caller that
 * used start. Every toggle updates setup, puts a "true" or "false" string under its key into the
 * activity's own launching intent and sets that intent as the RESULT_OK result. The result
 * therefore keeps every setting changed in this session. The night switch also applies night mode
 * at once, and only the night and wakey extras are carried across recreation.
 */
package com.weldalin.mzcz.mvp.view.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.lib.write.WriteSetupManager;

public class WriteSetupActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, WriteSetupContract.View {
    
    /**
     * Keys for the result extras; the values are strings from String.valueOf, "true" or "false",
     * not booleans.
     */
    public static final String WIFI_SYNC = "WIFI_SYNC";
    public static final String NIGHT = "NIGHT";
    public static final String WAKEY = "WAKEY";
    
    public static final String AUTO_SENSITIVE = "AUTO_SENSITIVE";
    
    /**
     * Obtained from WriteSetupManager in initViews and changed through its setters in
     * onCheckedChanged.
     */
    private WriteSetup setup;
    private Switch wifiSwitch;
    private Switch nightSwitch;
    private Switch wakeySwitch;
    private Switch autoSensitiveSwitch;
    
    @Override protected FDPresenter initPresenter () {
        return newPresenter();
    }
    
    public static void start (Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WriteSetupActivity.class), requestCode);
    }
    
    @Override protected void onCreate (Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_setup);
    }
    
    @Override protected void initViews() {
        wifiSwitch = findViewById(R.id.wifiSync);
        nightSwitch = findViewById(R.id.night);
        wakeySwitch = findViewById(R.id.wakey);
        autoSensitiveSwitch = findViewById(R.id.autoSensitive);
        
        setup = WriteSetupManager.getInstance().getSetup();
        wifiSwitch.setChecked(setup.isWifiSync());
        nightSwitch.setChecked(setup.isNight());
        wakeySwitch.setChecked(setup.isWakey());
        autoSensitiveSwitch.setChecked(setup.isAutoSensitive());
        
        // Listeners are attached after setChecked, so loading the stored values does not fire
        // onCheckedChanged or set a result.
        wifiSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        wakeySwitch.setOnCheckedChangeListener(this);
        autoSensitiveSwitch.setOnCheckedChangeListener(this);
    }
    
    protected WriteSetupContract.Presenter newPresenter() {
        return new WriteSetupPresenter();
    }
    
    @Override protected String getPageTitle() {
        return "码字更多设置";
    }
    
    @Override public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by identity, and each extra is read back from setup rather than
        // isChecked.
        if (buttonView == wifiSwitch) {
            setup.setWifiSync(isChecked);
            // 设置返回数据
            setResult(RESULT_OK, getIntent().putExtra(WIFI_SYNC, String.valueOf(setup.isWifiSync())));
        } else if (buttonView == nightSwitch) {
            // Only this branch also changes the theme immediately.
            setup.setNight(isChecked);
            // 设置返回数据
            setResult(RESULT_OK, getIntent().putExtra(NIGHT, String.valueOf(setup.isNight())));
            // 立即设置夜间模式
            ThemeHelper.setNightMode(isChecked);
        } else if (buttonView == wakeySwitch) {
            setup.setWakey(isChecked);
            // 设置返回数据
            setResult(RESULT_OK, getIntent().putExtra(WAKEY, String.valueOf(setup.isWakey())));
        } else if (buttonView == autoSensitiveSwitch) {
            setup.setAutoSensitive(isChecked);
            // 设置返回数据
            setResult(RESULT_OK, getIntent().putExtra(AUTO_SENSITIVE, String.valueOf(setup.isAutoSensitive())));
        }
    }
    
    /**
     * 保存状态.
     */
    @Override protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        // A key is saved only if it was set this session, so an untouched setting is not reported
        // after recreation; wifi and auto-sensitive changes are not saved here.
        if (getIntent().hasExtra(NIGHT)) {
            outState.putString(NIGHT, String.valueOf(setup.isNight()));
        }
        if (getIntent().hasExtra(WAKEY)) {
            outState.putString(WAKEY, String.valueOf(setup.isWakey()));
        }
    }
    
    /**
     * 恢复状态
     * 丢失状态的数据.
     */
    @Override protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each saved string is put back into the launching intent and set as the result again, so
        // the caller still sees the night and wakey changes after recreation.
        if (savedInstanceState.containsKey(NIGHT)) {
            setResult(RESULT_OK, getIntent()
                    .putExtra(NIGHT, savedInstanceState.getString(NIGHT)));
        }
        if (savedInstanceState.containsKey(WAKEY)) {
            setResult(RESULT_OK, getIntent()
                    .putExtra(WAKEY, savedInstanceState.getString(WAKEY)));
        }
    }
}
