/*
 * Screen for local backups: it shows the backup path and size and lets the user make a backup,
 * delete it after confirmation, open the backup folder or read an about popup. Clicks lead to
 * presenter calls (backup, clearBackup) or to local helpers. The presenter answers through backup
 * and showBackupSize. The size is reloaded on every onStart.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup.backup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.presenter.settings.account.BackupContract;
import com.weldalin.mzcz.presenter.settings.account.BackupPresenter;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;

import java.io.File;

public class LocalBackupActivity extends BaseActivity<BackupContract.BackupView, BackupContract.BaseBackupPresenter, Object>
        implements BackupContract.BackupView, View.OnClickListener, ConfirmBadlyDialog.ConfirmListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LocalBackupActivity.class));
    }

    private TextView sizeView;

    /**
     * 初始化组件
     */
    @Override
    protected void initViews() {
        findViewById(R.id.sizeWrapper).setOnClickListener(this);
        sizeView = findViewById(R.id.size);
        TextView pathView = findViewById(R.id.path);
        pathView.setText(presenter.getBackupPath());
        findViewById(R.id.file).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.backup).setOnClickListener(this);
    }

    @Override
    protected BackupContract.BaseBackupPresenter initPresenter() {
        return new BackupPresenter();
    }

    @Override
    public void backup(String size, String errorMessage) {
        // When showError reports an error, neither the size nor the success message is shown.
        if (showError(errorMessage)) return;
        showBackupSize(size);
        showSuccess("备份成功");
    }

    @Override
    public void showBackupSize(String size) {
        sizeView.setText(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sizeWrapper:
                // Deleting is guarded by a confirmation dialog; the user's choice arrives in
                // onConfirmBadly.
                ConfirmBadlyDialog.newInstance("温馨提示", "删除本地备份后不可恢复", "取消", "删除")
                        .show(getSupportFragmentManager());
                break;
            case R.id.file:
                openBackupFolder();
                break;
            case R.id.about:
                showAboutDialog();
                break;
            case R.id.backup:
                presenter.backup();
                break;
        }
    }

    @Override
    public void onConfirmBadly(boolean opposite, @Nullable Bundle extras) {
        // Only a non-opposite answer clears the backup; the opposite choice does nothing.
        if (!opposite) {
            presenter.clearBackup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_backup);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the size each time the screen becomes
        // visible again, e.g. after returning from the file manager.
        presenter.loadBackupSize();
    }

    /**
     * 打开文件管理器；若打开失败，则提示用户自行打开
     */
    private void openBackupFolder() {
        // Backups live in the "备份" subfolder of the book directory; if it does not exist, no
        // backup has been made and the user is asked to back up first.
        File dir = new File(AppStorage.getBookDir(), "备份");
        if (dir.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The raw absolute path is used as the data URI with the "resource/folder" type;
                // if no app handles this, startActivity throws ActivityNotFoundException, which
                // the catch turns into a warning to open the folder manually.
                Uri uri = Uri.parse(dir.getAbsolutePath());
                intent.setDataAndType(uri, "resource/folder");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showWarning("无法访问文件管理器，请自行打开备份文件夹");
            }
        } else {
            showWarning("暂无备份文件，请先立即备份");
        }
    }

    private void showAboutDialog() {
        new com.lxj.xpopup.XPopup.Builder(this)
                .asCustom(new LocalBackupAboutDialog(this))
                .show();
    }
}
