/*
 * Reacts to share-board outcomes for the web screen. A finished, failed or cancelled share always
 * hides the host's loading dialog. A finished share to any platform except MORE also fires a
 * request. An error becomes a short message shown in a snackbar.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.presenter.RxRequestBuilder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements ShareBoardHelper.ShareCallback {
    final WebJsBridge activity;

    ShareResultListener(WebJsBridge activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Shares through the MORE entry skip the follow-up request; every other platform triggers
        // it.
        if (platform != SHARE_MEDIA.MORE) {
            RxRequestBuilder.create().execute();
        }
        ((WebActivity) activity.host).hideLoadingDialog();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable e) {
        // A null message falls back to a fixed default so the contains checks below never see
        // null.
        String errorMessage = e.getMessage() == null ? "分享失败" : e.getMessage();
        // Messages containing 2008 or 2004 are swapped for fixed texts; 2008 is checked first, so
        // a message holding both gets the 2008 text.
        if (errorMessage.contains("2008")) {
            errorMessage = "没有安装该应用";
        } else if (errorMessage.contains("2004")) {
            errorMessage = "该应用唤起失败";
        }
        SnackbarUtils.showError(((WebActivity) activity.host).getActivity(), errorMessage);
        ((WebActivity) activity.host).hideLoadingDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ((WebActivity) activity.host).hideLoadingDialog();
    }
}
