/*
 * Shows an upgrade prompt for an XUpdate UpdateEntity and drives its download through the supplied
 * IUpdateProxy. onCreate inflates the layout and binds the views, then fills them with entity data
 * on a later main-loop pass. Tapping the upgrade button either installs an APK that is already
 * downloaded or starts a download with this dialog as the listener. The download callbacks then
 * move the progress bar, show the error text or close the dialog, and closing it while the
 * progress bar is visible cancels the download. show, dismiss and the window attach and detach
 * hooks set XUpdate's prompter-showing flag while the dialog is up and clear it when it goes away.
 */
package com.weldalin.mzcz.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.AppInfoUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ToastUtils;

/**
 * 版本升级对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener, OnFileDownloadListener, DialogInterface.OnDismissListener {

    private UpdateEntity updateEntity;
    private IUpdateProxy updateProxy;

    private TextView versionText;
    private TextView sizeText;
    private TextView contentText;
    private TextView upgradeButton;
    private ProgressBar progressBar;
    private TextView errorText;

    private TextView currentVersionText;
    private TextView latestVersionText;

    public UpdateDialog(Context context, @NonNull UpdateEntity updateEntity, @NonNull IUpdateProxy updateProxy) {
        super(context, R.style.BaseDialog);
        // A forced update can be closed neither by Back nor by a touch outside, because both
        // settings follow the same isForce flag.
        setCancelable(!updateEntity.isForce()); //强制更新时点击返回键不消失，非强制可以消失。
        setCanceledOnTouchOutside(!updateEntity.isForce());
        this.updateEntity = updateEntity;
        this.updateProxy = updateProxy;
    }

    private void bindViews(View view) {
        versionText = (TextView) view.findViewById(R.id.version);
        sizeText = (TextView) view.findViewById(R.id.size);
        contentText = (TextView) view.findViewById(R.id.content);
        upgradeButton = (TextView) view.findViewById(R.id.upgrade);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        errorText = (TextView) view.findViewById(R.id.error);
        currentVersionText = (TextView) view.findViewById(R.id.currentVersion);
        latestVersionText = (TextView) view.findViewById(R.id.latestVersion);
    }

    private void bindUpdateInfo() {
        if (updateEntity == null) {
            return;
        }
        upgradeButton.setOnClickListener(this);
        // Every "v" is stripped before the prefix is added, so a version name of "v1.2.3" shows as
        // "版本 1.2.3", while the latest-version label keeps the raw name.
        versionText.setText(String.format("版本 %s", updateEntity.getVersionName().replace("v", "")));
        sizeText.setText(FileUtils.formatSize(updateEntity.getSize(), 2));
        contentText.setText(updateEntity.getUpdateContent());
        // The installed version gets a "v" prefix, so "1.2.0" becomes "v1.2.0", to match the raw
        // latest-version label.
        currentVersionText.setText(String.format("v%s", AppInfoUtils.getVersionName(getContext())));
        latestVersionText.setText(updateEntity.getVersionName());
    }
    
    /**
     * The button goes INVISIBLE rather than GONE, so it keeps its space in the layout, and the two
     * version labels, the arrow and the progress bar have their visibility flipped by
     * ViewUtils.toggleVisibility.
     */
    private void hideUpgradeButton() {
        upgradeButton.setVisibility(View.INVISIBLE);
        ViewUtils.toggleVisibility(
                currentVersionText,
                latestVersionText,
                findViewById(R.id.upgradeArrow),
                progressBar
        );
    }

    /**
     * 执行更新
     */
    private void startUpdate() {
        // An APK already downloaded for this entity is installed at once without a network check;
        // otherwise a download starts only when a network is available, and if not a long toast is
        // shown.
        if (UpdateUtils.isApkDownloaded(updateEntity)) {
            _XUpdate.startInstallApk(getContext(),
                    UpdateUtils.getApkFileByUpdateEntity(updateEntity),
                    updateEntity.getDownLoadEntity());
        } else {
            if (NetworkUtils.isNetworkAvailable(getContext())) { //已连接网络
                // Passing this dialog as the listener routes onStart, onProgress, onCompleted and
                // onError back to it.
                updateProxy.startDownload(updateEntity, this);
            } else {
                ToastUtils.showLong(getContext(), getContext().getString(R.string.network_unavailable));
            }
        }
    }

    @Override
    public void onProgress(float progress, long total) {
        // Callbacks can still arrive after the dialog has closed, so each UI change here is
        // guarded by isShowing.
        if (isShowing()) {
            // The progress value is scaled by 100 and rounded, so 0.456 sets the bar to 46.
            progressBar.setProgress(Math.round(progress * 100));
        }
    }

    @Override
    public boolean onCompleted(File file) {
        if (isShowing()) {
            // Closing goes through the overridden dismiss, which also clears XUpdate's prompter
            // flag.
            dismiss();
        }
        return true;
    }

    @Override
    public void onError(Throwable t) {
        if (isShowing()) {
            // Hiding the progress bar means a later dismiss no longer calls cancelDownload through
            // onDismiss.
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        // The dismiss listener is registered only when a download begins, so closing the dialog
        // before any download never touches the proxy.
        setOnDismissListener(this);
        if (isShowing()) {
            hideUpgradeButton();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The visibility of the progress bar is taken as the sign that a download is still
        // running.
        if (ViewUtils.isVisible(progressBar)) {
            updateProxy.cancelDownload();
        }
    }

    @Override
    public void show() {
        super.show();
        _XUpdate.setIsShowUpdatePrompter(true);
    }

    @Override
    public void dismiss() {
        // The flag is cleared before the window goes away, and onDetachedFromWindow clears it
        // again.
        _XUpdate.setIsShowUpdatePrompter(false);
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setting the flag here as well keeps it true even when the window is attached without
        // going through show.
        _XUpdate.setIsShowUpdatePrompter(true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window no layout can be set, so the dialog closes at once.
        if (window == null) {
            dismiss();
        } else {
            setContentView(R.layout.dialog_version);
    
            View decorView = window.getDecorView();
            // 绑定视图
            bindViews(decorView);
            // bindUpdateInfo is posted rather than called directly, so it runs on a later
            // main-thread pass after setContentView; it also attaches the click listener, so the
            // button does nothing until then.
            decorView.post(this::bindUpdateInfo);
        }
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }
    
    @Override
    public void onDetachedFromWindow() {
        _XUpdate.setIsShowUpdatePrompter(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v){
        // Rapid repeated taps are dropped so one burst of clicks cannot start two installs or
        // downloads.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (upgradeButton == v)
            startUpdate();
    }
}
