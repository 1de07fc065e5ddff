/*
 * Shows a row of share-platform buttons plus a link option, and shares one ShareInfo through a
 * ShareBoardHelper that is built on first use. The ShareInfo is read from the arguments in
 * onCreate. Each button maps to a SHARE_MEDIA constant. The helper calls back into this dialog,
 * which tells an optional ShareCallback whether the share succeeded, shows a snackbar and
 * dismisses. A cancel from the platform also dismisses, and the helper is released in onDestroy.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.presenter.RxRequestBuilder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends BaseDialog implements View.OnClickListener, ShareBoardHelper.ShareCallback {

    /**
     * Optional observer set through setCallback, and cleared in onDestroy.
     */
    private ShareCallback callback;
    /**
     * Built on the first platform tap, reused for later taps, and released in onDestroy.
     */
    private ShareBoardHelper shareHelper;
    private ShareInfo shareInfo;

    public static ShareDialog newInstance(ShareInfo shareInfo) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("mShareInfo", shareInfo);
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wx).setOnClickListener(this);
        v.findViewById(R.id.wxzone).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.link).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // The helper and the snackbars both need the activity, so without one the dialog just
        // closes.
        if (getActivity() == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.wx:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wxzone:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.link:
                // The link button uses the MORE channel, which onResult reports as a copy rather
                // than a share.
                shareTo(SHARE_MEDIA.MORE);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    private void shareTo(SHARE_MEDIA media) {
        if (shareHelper == null) {
            // Created once with the current activity, so every platform tap shares the same
            // shareInfo.
            shareHelper = new ShareBoardHelper(getActivity(), shareInfo, this);
        }
        shareHelper.shareTo(media);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    public ShareDialog setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Read here so shareInfo is set before any button can be tapped.
            shareInfo = b.getParcelable("mShareInfo");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
        callback = null;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (callback != null) {
            // The callback hears about the result before the snackbar and the dismissal, with true
            // meaning success.
            callback.onShareResult(share_media, true);
        }

        // MORE gets the copy message and skips the request. Every other platform shows the share
        // message and executes the request built by RxRequestBuilder.create().
        if (share_media == SHARE_MEDIA.MORE) {
            SnackbarUtils.showSuccess(getActivity(), "复制成功");
        } else {
            SnackbarUtils.showSuccess(getActivity(), "分享成功");
            RxRequestBuilder.create().execute();
        }
        dismiss();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback != null) {
            callback.onShareResult(share_media, false);
        }
        String error = "分享失败";
        // The throwable's message replaces the generic failure text when it has one. A message
        // that contains the substring 2008 or 2004 is then swapped for one of two fixed messages,
        // and 2008 is checked first. For example, "err 2008" becomes the first fixed text.
        if (throwable.getMessage() != null) {
            error = throwable.getMessage();
        }
        if (error.contains("2008")) {
            error = "没有安装该应用";
        } else if (error.contains("2004")) {
            error = "该应用唤起失败";
        }
        SnackbarUtils.showError(getActivity(), error);
        dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancelled share closes the dialog without telling the callback.
        dismiss();
    }

    public interface ShareCallback {
        void onShareResult(SHARE_MEDIA share_media, boolean result);
    }
}
