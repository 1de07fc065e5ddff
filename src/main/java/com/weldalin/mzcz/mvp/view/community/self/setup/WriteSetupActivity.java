/*
 * Writing-settings hub that opens email backup, local backup, invitation setup and reminder
 * screens. Local backup opens only when AppStorage reports storage ready. The Wi-Fi-only sync
 * switch writes straight to the SyncManager setup. The reminder label reads open or close: it is
 * set first from a stored timestamp and then refreshed from RemindActivity's result.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.mvp.view.community.self.setup.backup.EmailBackupActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.backup.LocalBackupActivity;

/**
 * 码字设置
 */
public class WriteSetupActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, WriteSetupActivity.class));
    }
    
    /**
     * Request code for RemindActivity, checked in onActivityResult before the label is refreshed.
     */
    private static final int REQUEST_REMIND = 10;
    private TextView remindText;
    
    @Override
    protected void initViews() {
        // 邮箱
        findViewById(R.id.email).setOnClickListener(this);
        // 本地备份
        findViewById(R.id.localBackup).setOnClickListener(this);
        // 仅Wi-Fi连接下同步
        Switch wifiSync = findViewById(R.id.wifiSync);
        // Starts from the current sync setup, and each change is written back at once, with no
        // confirm step or presenter.
        wifiSync.setChecked(SyncManager.getInstance().getSetup().isWifiSync());
        wifiSync.setOnCheckedChangeListener((buttonView, isChecked) -> SyncManager.getInstance().getSetup().setWifiSync(isChecked));
        // 接龙设置
        findViewById(R.id.spelling).setOnClickListener(this);
        // 码字提醒
        findViewById(R.id.remindWrapper).setOnClickListener(this);
        remindText = findViewById(R.id.remind);
        // When logged out the label always reads close, whatever timestamp is stored.
        if (SessionManager.isLoggedIn()) {
            // A zero timestamp, also the default when nothing is stored, means no reminder. Any
            // other value shows open.
            long timestamp = (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L);
            updateRemindText(timestamp != 0);
        } else {
            updateRemindText(false);
        }
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_write_setup);
    }
    
    @Override
    protected FDPresenter initPresenter() {
        // No presenter: every action here is handled directly in the activity.
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the reminder request refreshes the label. An absent
        // "TIMESTAMP" extra reads as 0 and shows close.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REMIND) {
            updateRemindText(data.getLongExtra("TIMESTAMP", 0) != 0);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email:
                EmailBackupActivity.start(this);
                break;
            case R.id.localBackup:
                if (AppStorage.isStorageReady()) {
                    LocalBackupActivity.start(this);
                } else {
                    // When storage is not ready, an error snackbar is shown and the backup screen
                    // is not opened.
                    SnackbarUtils.showError(this, getString(R.string.storage_unavailable));
                }
                break;
            case R.id.spelling:
                SpellingSetupActivity.start(this);
                break;
            case R.id.remindWrapper:
                // Started for a result so that onActivityResult can update the label without
                // reloading the stored timestamp.
                RemindActivity.start(this, REQUEST_REMIND);
                break;
        }
    }
    
    private void updateRemindText(boolean open) {
        remindText.setText(getString(open ? R.string.open : R.string.close));
    }
}
