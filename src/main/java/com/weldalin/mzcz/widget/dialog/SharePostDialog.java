/*
 * Offers share targets for a post passed in as a Parcelable PostForward argument and hands the
 * chosen platform to a ShareBoardHelper. The helper is built lazily on the first share, with a
 * title naming the post's author, the post content, the app icon and a link that depends on the
 * platform. The helper's callbacks on this dialog report success or failure to an optional
 * ShareResultListener, show a snackbar or toast, and dismiss the dialog. A share tap itself leaves
 * the dialog open until one of those callbacks arrives.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class SharePostDialog extends BaseDialog implements View.OnClickListener, ShareBoardHelper.ShareCallback {
    /**
     * Null until onCreate reads it from the arguments; shareTo reads its nickname, postId and
     * content, so it must be non-null by the first share tap.
     */
    private PostForward postForward;
    private ShareResultListener resultListener;
    private ShareBoardHelper shareHelper;
    public static SharePostDialog newInstance(PostForward forward) {
        Bundle args = new Bundle();
        args.putParcelable("PostForward", forward);
        SharePostDialog fragment = new SharePostDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            postForward = args.getParcelable("PostForward");
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_post;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.wxzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.link).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Cancel has no case, so it falls through to dismiss; share buttons return and are
        // dismissed by the share outcome callbacks.
        switch (v.getId()) {
            case R.id.qq: shareTo(SHARE_MEDIA.QQ); return;
            case R.id.qzone: shareTo(SHARE_MEDIA.QZONE); return;
            case R.id.wx: shareTo(SHARE_MEDIA.WEIXIN); return;
            case R.id.wxzone: shareTo(SHARE_MEDIA.WEIXIN_CIRCLE); return;
            case R.id.weibo: shareTo(SHARE_MEDIA.SINA); return;
            case R.id.forward: CommunityPostActivity.start(getContext(), postForward); break;
            case R.id.link:
                shareTo(SHARE_MEDIA.MORE);
                return;
        }
        dismiss();
    }

    private void shareTo(SHARE_MEDIA to) {
        // The helper, and with it the title and URL, is built once; later taps reuse it, so the
        // link stays the one chosen for the first platform tapped in this dialog.
        if (shareHelper == null) {
            String title = String.format("#书苑#%s发现了一个文手、画手聚集地，快来加入！", postForward.nickname);
            String url;
            if (to == SHARE_MEDIA.QQ || to == SHARE_MEDIA.QZONE) {
                // QQ/QQ空间：经由 QQ 授权页重定向到动态链接
                url = "https://www.app.example/";
                // The redirect target holding the post id is URL-encoded into the login-page link;
                // if encoding throws, the plain home page set just above is shared instead.
                try {
                    url = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=716027609&pt_3rd_aid=YOUR_QQ_APP_ID&daid=383&pt_skey_valid=1&style=35&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri=" + URLEncoder.encode("https://www.app.example/login?type=qq&dynamicId=" + postForward.postId, "UTF-8") + "&state=qq&scope=get_user_info,get_info";
                } catch (UnsupportedEncodingException ignored) {
                }
            } else {
                // The post id fills the %d slot, so postId 123 gives a link ending in
                // dynamicId=123; Locale.CHINA fixes the digit formatting.
                url = String.format(Locale.CHINA, "https://share.app.example/mobileDownload/?dynamicId=%d", postForward.postId);
            }

            ShareWeb shareWeb = new ShareWeb(title, postForward.content, R.drawable.icon_logo, url);
            // The dialog registers itself as the ShareCallback, so the outcome methods below
            // decide what happens next.
            shareHelper = new ShareBoardHelper(getActivity(), shareWeb, this);
        }
        shareHelper.shareTo(to);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Success is reported to the listener before any message or dismiss; the MORE target is
        // the link button and counts as a copy, so it gets the copy message instead of the share
        // message.
        if (resultListener != null) {
            resultListener.onShareResult(true);
        }
        if (share_media == SHARE_MEDIA.MORE) {// 复制
            SnackbarUtils.showSuccess(getActivity(), "复制成功");
        } else {
            SnackbarUtils.showSuccess(getActivity(), "分享成功");
            onSharedMedia(share_media);
        }
        dismiss();
    }

    private void onSharedMedia(SHARE_MEDIA share_media) {
        switch (share_media) {
            default:
                break;
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancelled share only dismisses; the result listener hears nothing.
        dismiss();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (resultListener != null) {
            resultListener.onShareResult(false);
        }
        // A null message falls back to a generic failure text; a message containing 2008 or 2004
        // is replaced by a fixed text, so any message with 2008 in it becomes the
        // app-not-installed text.
        String message = throwable.getMessage() == null ? "分享失败" : throwable.getMessage();
        if (message.contains("2008")) {
            message = "没有安装该应用";
        } else if (message.contains("2004")) {
            message = "该应用唤起失败";
        }
        ToastUtils.showError(getContext(), message);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if a share was started, hence the null check; the listener
        // reference is dropped too.
        if (shareHelper != null) shareHelper.release();
        resultListener = null;
    }

    /**
     * Returns this for chaining; the listener is held only in a field and is not restored if the
     * dialog is re-created.
     */
    public SharePostDialog setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public interface ShareResultListener {
        void onShareResult(boolean result);
    }
}
