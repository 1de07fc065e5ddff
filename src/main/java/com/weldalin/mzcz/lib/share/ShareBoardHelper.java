/*
 * Wraps a Umeng ShareAction for a single ShareInfo. The constructor builds the action from the
 * subtype: a web link with a "copy link" button, or an image. The caller then uses showShareBoard
 * to open the platform picker, or shareTo to go to one platform directly. Picker clicks come back
 * through onclick, and the share lifecycle events are forwarded to the optional ShareCallback.
 * release() nulls the activity, info and action, so no share call should follow it.
 */
package com.weldalin.mzcz.lib.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享
 */
public class ShareBoardHelper implements ShareBoardlistener, UMShareListener {
    /**
     * Used for the clipboard service, the Umeng image and web objects, and UMShareAPI.release; it
     * is null after release().
     */
    private Activity activity;
    private ShareInfo shareInfo;
    private ShareCallback callback;
    private ShareAction shareAction;

    public ShareBoardHelper(Activity activity, ShareInfo shareInfo, ShareCallback callback) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.callback = callback;
        // shareTo and showShareBoard depend on the shareAction built here.
        initShareAction();
    }

    private void copyToClipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return;
        // A web share copies its URL; any other share copies its title.
        String content = shareInfo instanceof ShareWeb ? ((ShareWeb) shareInfo).url : shareInfo.title;
        // "Sample" is only the clip's label; the copied text is content.
        ClipData clipData = ClipData.newPlainText("Sample", content);
        cm.setPrimaryClip(clipData);
        // The copy is reported as a result for SHARE_MEDIA.MORE, the value shareTo treats as
        // "copy".
        if (callback != null) callback.onResult(SHARE_MEDIA.MORE);
    }

    private void initShareAction() {
        // Every type shares its title as text; the media attached below depends on the subtype.
        shareAction = new ShareAction(activity).withText(shareInfo.title);
        if (shareInfo instanceof ShareWeb) {
            ShareWeb info = (ShareWeb) shareInfo;
            UMWeb web = new UMWeb(info.url);
            web.setTitle(info.title);
            // thumbUrl is used first; the drawable thumbResId is used only when thumbUrl is null.
            web.setThumb(info.thumbUrl != null ? new UMImage(activity, info.thumbUrl) : new UMImage(activity, info.thumbResId));
            web.setDescription(info.description);
            shareAction.withMedia(web);
            // The picker shows the same five platforms for web and image shares.
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
            // 添加复制链接按钮
            shareAction.addButton("复制链接", "share_link", "icon_share_link", "icon_share_link");
        } else if (shareInfo instanceof ShareImage) {
            ShareImage info = (ShareImage) shareInfo;
            // The bitmap is used first; the file is used when the bitmap is null.
            UMImage image = info.bitmap != null ? new UMImage(activity, info.bitmap) : new UMImage(activity, info.file);
            // The app logo is always the image's thumbnail, whatever the main picture is.
            image.setThumb(new UMImage(activity, R.drawable.icon_logo));
            // 压缩质量优先
            image.compressStyle = UMImage.CompressStyle.QUALITY;
            shareAction.withMedia(image);
            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        } else {
            // 不支持的分享类型
            return;
        }
        // These are reached only for ShareWeb and ShareImage, because other types return before
        // this point.
        shareAction.setShareboardclickCallback(this)
                .setCallback(this);
    }

    public void shareTo(SHARE_MEDIA share_media) {
        // MORE is kept for copying to the clipboard and never goes to a platform.
        if (share_media == SHARE_MEDIA.MORE) {
            // 复制到粘贴板
            copyToClipboard();
        } else {
            // 分享到社交平台
            shareAction.setPlatform(share_media);
            shareAction.share();
        }
    }

    /**
     * 显示分享dialog
     * @see ShareBoardConfig
     */
    public void showShareBoard() {
        // This hides the title, indicator and cancel button, and draws round items with black text
        // on white.
        final ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        config.setMenuItemTextColor(Color.BLACK);
        config.setShareboardBackgroundColor(Color.WHITE);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        shareAction.open(config);
    }

    // ============
    // = 回调
    // ============

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        // A null platform means a custom button was clicked. "share_link" is the keyword given to
        // addButton for copying the link.
        if (share_media == null) {
            // 没有选中平台表示点击了自定义的分享item，
            // 自定义的shareBoard item的keyword为share_link，表示点击复制链接
            if (snsPlatform.mKeyword.equals("share_link")) {
                // 复制到粘贴板
                copyToClipboard();
            }
        } else {
            // 回到分享
            shareAction.setPlatform(share_media).share();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // LockActivity.ignoreNext runs before the caller is told that the share has started.
        LockActivity.ignoreNext();
        if (callback != null) callback.onStart(share_media);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (callback != null) callback.onResult(share_media);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback != null) callback.onError(share_media, throwable);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (callback != null) callback.onCancel(share_media);
    }

    /**
     * The null check on activity makes a second call do nothing.
     */
    public void release() {
        if (activity != null) {
        // 释放
        UMShareAPI.get(activity).release();
        shareInfo = null;
        shareAction = null;
        activity = null;}
    }

    /**
     * It may be null, because every forwarding callback checks for null first.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds no methods; the caller implements the UMShareListener callbacks.
     */
    public interface ShareCallback extends UMShareListener {

    }

}
