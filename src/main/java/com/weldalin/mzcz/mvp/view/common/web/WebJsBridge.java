/*
 * Receives calls from page JavaScript running in the host WebActivity's WebView through
 * @JavascriptInterface methods. mz_extremitySpelling maps a numeric icon position to a team or
 * spelling screen. mz_share parses a JSON share request inside a Runnable passed to postToWebView,
 * builds a web link or image share, and either offers a share dialog or shares straight to one
 * channel. The page hears of a dialog share through a shareSuccess() call evaluated in its
 * WebView.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.view.TeamChatActivity;
import com.weldalin.mzcz.activity.view.TeamCreateActivity;
import com.weldalin.mzcz.activity.view.TeamSearchActivity;
import com.weldalin.mzcz.data.bean.vo.WebShareInfoVo;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.h.web.JsBridge;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareImage;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.JoinRoomDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingPKHomeActivity;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * JS 调用 Android
 */
public class WebJsBridge extends JsBridge<WebActivity> {

    /**
     * Package-private; the given activity becomes the host used by every call below.
     */
    WebJsBridge(WebActivity host) {
        super(host);
    }

    @JavascriptInterface
    public void mz_extremitySpelling(int type, String id, int iconPosition) {
        // Positions 1 to 5 each pick one destination, and any other value does nothing; id is used
        // only by position 3, and type only by positions 4 and 5.
        switch (iconPosition) {
            case 1:
                TeamCreateActivity.start((Context) host);
                break;
            case 2:
                TeamSearchActivity.start(host);
                break;
            case 3:
                TeamChatActivity.start(host, id);
                break;
            case 4:
                JoinRoomDialog.newInstance(type, 7, null)
                        .show(host.getSupportFragmentManager());
                break;
            case 5:
                SpellingPKHomeActivity.start(host, type);
                break;
        }
    }

    @JavascriptInterface
    public void mz_share(String jsonStr) {
        postToWebView(() -> {
            WebShareInfoVo shareInfoVo = JsonUtils.getInstance().getGson().fromJson(jsonStr, WebShareInfoVo.class);
            ShareInfo shareInfo;
            switch (shareInfoVo.shareType) {
                case 0: // WEB 分享
                    // Without a thumb URL the share card falls back to the app logo drawable.
                    if (StringUtils3.isEmpty(shareInfoVo.thumb)) {
                        shareInfo = new ShareWeb(shareInfoVo.title, shareInfoVo.content, R.drawable.icon_logo, shareInfoVo.url);
                    } else {
                        shareInfo = new ShareWeb(shareInfoVo.title, shareInfoVo.content, shareInfoVo.thumb, shareInfoVo.url);
                    }
                    break;
                case 1: // base64 图片
                    // Keeps only the text after the first comma, dropping a data URI header, so
                    // "data:image/png;base64,XYZ" becomes "XYZ". With no comma, indexOf gives -1,
                    // the start index is 0 and the whole string is decoded.
                    String base64Data = shareInfoVo.image.substring(shareInfoVo.image.indexOf(",") + 1);
                    shareInfo = new ShareImage(shareInfoVo.title, BitmapUtils.base64ToBitmap(base64Data));
                    break;
                case 2:
                    // Type 2 hands off to the save task and returns, so the channel handling below
                    // never runs for it here; unknown types return without sharing.
                    new SaveImageTask(this, shareInfoVo)
                            .runIO(new ShareFileCallback(this, shareInfoVo));
                    return;
                default:
                    return;
            }

            // Channel -1 lets the user pick in ShareDialog; 0 to 5 share directly to the matching
            // SHARE_MEDIA constant, and any other channel returns without sharing.
            if (shareInfoVo.channel == -1) {
                ShareDialog.newInstance(shareInfo)
                        .setShareCallback(media -> {
                            host.getWebView().evaluateJavascript("javascript:shareSuccess()", null);
                            // The page is told of success on every dialog callback, but a share is
                            // tracked only when a platform was chosen and the title contains the
                            // invite text.
                            if (media != null && shareInfoVo.title != null && shareInfoVo.title.contains("邀请好友")) {
                                StatisticsManager.getInstance().trackShare(host.getApplication(), "好友", media);
                            }
                        })
                        .show(host.getSupportFragmentManager());
            } else {
                SHARE_MEDIA media;
                switch (shareInfoVo.channel) {
                    case 0:
                        media = SHARE_MEDIA.QQ;
                        break;
                    case 1:
                        media = SHARE_MEDIA.QZONE;
                        break;
                    case 2:
                        media = SHARE_MEDIA.WEIXIN;
                        break;
                    case 3:
                        media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 4:
                        media = SHARE_MEDIA.MORE;
                        break;
                    case 5:
                        media = SHARE_MEDIA.SINA;
                        break;
                    default:
                        return;
                }
                // The loading dialog appears before the share starts; the result goes to
                // ShareResultListener, built with this bridge.
                host.showLoadingDialog();
                new ShareBoardHelper(host.getActivity(), shareInfo, new ShareResultListener(this))
                        .shareTo(media);
            }
        });
    }

    /**
     * Calls the page's shareSuccess() once, and a second time when media is non-null.
     */
    private void notifyShareSuccess(SHARE_MEDIA media) {
        host.getWebView().evaluateJavascript("javascript:shareSuccess()", null);
        if (media != null) {
            host.getWebView().evaluateJavascript("javascript:shareSuccess()", null);
        }
    }
}
