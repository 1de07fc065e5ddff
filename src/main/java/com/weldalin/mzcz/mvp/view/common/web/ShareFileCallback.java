/*
 * Handles the outcome of the background image-save task: on success it opens a share dialog built
 * from the share info's title, content and link plus the saved file, and on failure it shows the
 * error message on the hosting WebActivity.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.WebShareInfoVo;
import com.weldalin.mzcz.widget.dialog.ShareImageLinkDialog;

import java.io.File;

class ShareFileCallback extends BackgroundTask.TaskCallback<File> {
    final WebJsBridge activity;
    final WebShareInfoVo shareInfo;

    ShareFileCallback(WebJsBridge activity, WebShareInfoVo shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    public void success(File value) {
        // The bridge's host is cast to WebActivity, so this callback assumes the bridge was
        // created by one.
        ShareImageLinkDialog.newInstance(shareInfo.title, shareInfo.content, shareInfo.url, value)
                .show(((WebActivity) activity.host).getSupportFragmentManager());
    }

    @Override
    public void fail(Throwable t) {
        ((WebActivity) activity.host).showError(t.getMessage());
    }
}
