/*
 * Shares an article to social platforms or posts it to the in-app community. newInstance stores
 * the article id, text and PostArticle as arguments, onCreate reads them back, and onViewReady
 * routes every button to onClick. Community posting goes to the OnPostArticleListener found in
 * onAttach. Platform buttons go through share, which lazily builds one ShareBoardHelper and
 * receives its outcome through the ShareCallback methods. Those callbacks report to the optional
 * OnShareResultListener, show a snackbar and dismiss. onDestroy releases the helper and drops the
 * post listener.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 分享弹框
 */
public class ShareDialog2 extends BaseDialog implements View.OnClickListener, ShareBoardHelper.ShareCallback {
    private static final String articleIdKey = "mArticleId";
    private static final String articleContentKey = "mArticleContent";
    private static final String postArticleKey = "mPostArticle";

    public static ShareDialog2 newInstance(String id, String content, PostArticle postArticle) {
        Bundle args = new Bundle();
        args.putString(articleIdKey, id);
        args.putString(articleContentKey, content);
        args.putParcelable(postArticleKey, postArticle);
        ShareDialog2 fragment = new ShareDialog2();
        fragment.setArguments(args);
        return fragment;
    }

    private String articleId;
    private String articleContent;
    private PostArticle postArticle;
    private ShareBoardHelper shareHelper;

    public ShareDialog2() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_article;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    protected void onContextReady(Context context) {
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wx).setOnClickListener(this);
        v.findViewById(R.id.wxzone).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.link).setOnClickListener(this);
        v.findViewById(R.id.community).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnPostArticleListener) {
            postListener = (OnPostArticleListener) parentFragment;
        } else if (context instanceof OnPostArticleListener) {
            postListener = (OnPostArticleListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Community posts (unless blocked) and cancel end in dismiss below. Shares dismiss from
        // their result callbacks.
        switch (v.getId()) {
            case R.id.community:
                // When postArticle is null, checkNotPosted opens a notice and returns false.
                // Returning here keeps this dialog open underneath that notice.
                if (checkNotPosted()) {
                    postListener.postArticle("", postArticle, null);
                } else {
                    return;
                }
                break;
            case R.id.wx: // 分享到微信
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wxzone: // 分享到朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.weibo:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.link:
                // MORE is the link entry, and onResult shows the copy message for it.
                share(SHARE_MEDIA.MORE);
                break;
            default:
                break;
        }

        // Cancel reaches this point only through the default branch.
        if (v.getId() == R.id.community || v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    private OnPostArticleListener postListener;

    public interface OnPostArticleListener {
        void postArticle(String articleId, PostArticle postArticle, String id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // When arguments exist, missing strings default to empty, so the share description and
            // URLs never contain "null".
            articleId = args.getString(articleIdKey, "");
            articleContent = args.getString(articleContentKey, "");
            postArticle = args.getParcelable(postArticleKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only if a share was started, because share creates it lazily.
        if (shareHelper != null) {
            shareHelper.release();
        }
        postListener = null;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The host hears about the success before the snackbar appears and the dialog dismisses.
        if (listener != null) {
            listener.onShareResult(true);
        }
        if (share_media == SHARE_MEDIA.MORE) {
            SnackbarUtils.showSuccess(getActivity(), "复制成功");
        } else {
            SnackbarUtils.showSuccess(getActivity(), "分享成功");
        }
        dismiss();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (listener != null) {
            listener.onShareResult(false);
        }
        String errorMsg;
        // A missing message falls back to the generic failure text. Messages containing 2008 or
        // 2004 are replaced by the fixed texts below, and any other message is shown as it is.
        if (throwable.getMessage() == null) {
            errorMsg = "分享失败";
        } else {
            errorMsg = throwable.getMessage();
        }
        if (errorMsg.contains("2008")) {
            errorMsg = "没有安装该应用";
        } else if (errorMsg.contains("2004")) {
            errorMsg = "该应用唤起失败";
        }
        SnackbarUtils.showError(getActivity(), errorMsg);
        dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Cancelling from the share board closes the dialog without notifying
        // OnShareResultListener.
        dismiss();
    }

    public interface OnShareResultListener {
        void onShareResult(boolean isSuccess);
    }

    /**
     * This is not kept in the arguments, so it is lost if the system recreates the fragment.
     * postListener, by contrast, is found again in onAttach.
     */
    private OnShareResultListener listener;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ShareDialog2 setListener(OnShareResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns true exactly when a PostArticle was supplied. Otherwise it shows a TextDialog on the
     * child fragment manager, so the notice belongs to this dialog, and returns false.
     */
    private boolean checkNotPosted() {
        if (postArticle != null) {
            return true;
        }
        TextDialog.newInstance("短文已发布",
                "　　您已在社区内发布本短文，无法重复发布。" +
                        "若要再次发布本篇短文，请删除先前动态后再发布。",
                "注：同一篇短文，社区内只能发布一次",
                "知道了")
                .show(getChildFragmentManager());
        return false;
    }

    /**
     * 第三方分享
     */
    private void share(SHARE_MEDIA share_media) {
        // The helper and its ShareWeb are built once, on the first share. Later shares from the
        // same dialog reuse the title and the URL chosen for that first platform.
        if (shareHelper == null) {
            String title = String.format("#示例#%s发现了一个文手、画手聚集地，快来加入！", SessionManager.getSelf().nickname);
            String url = "https://www.app.example/";
            // QQ and QZone get a login link whose redirect carries the article id, URL-encoded as
            // UTF-8. Every other platform gets a download-page link with the id.
            if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                try {
                    url = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_QQ_LOGIN_APPID&pt_3rd_aid=YOUR_QQ_APP_ID&daid=383&pt_skey_valid=1&style=35&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri="
                            + URLEncoder.encode("https://www.app.example/login?type=qq&articleId=" + articleId, "UTF-8")
                            + "&state=qq&scope=get_user_info,get_info";
                } catch (UnsupportedEncodingException e) {
                    // 编码失败时保留默认链接
                }
            } else {
                url = String.format(Locale.CHINA, "https://share.app.example/mobileDownload/?articleId=%s", articleId);
            }

            // Bundles the title, article text, logo drawable and chosen URL for the helper, which
            // reports back through this dialog's callbacks.
            ShareWeb shareWeb = new ShareWeb(title, articleContent, R.drawable.icon_logo, url);
            shareHelper = new ShareBoardHelper(getActivity(), shareWeb, this);
        }

        shareHelper.shareTo(share_media);
    }

}
