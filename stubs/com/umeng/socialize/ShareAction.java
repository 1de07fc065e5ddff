/* Stand-in for Umeng U-Share / U-App / common (com.umeng), which is not served and needs Umeng's servers and the
 * WeChat, QQ and Weibo apps, none of which are on this device: sign-in and sharing answer "app not installed"
 * (error 2008, the code the app's callers look for). */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What to share, where, and the share board to pick a place from. Sharing itself needs the platform's app,
 * which is not on this device: the listener is told it started, then the error.
 */
public class ShareAction {
    private final Activity activity;
    private String text;
    private Object media;
    private SHARE_MEDIA platform;
    private final List<SnsPlatform> board = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        board.clear();
        for (SHARE_MEDIA m : list) board.add(new SnsPlatform(m.getShowWord(), m.name(), m));
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord, keyword, null));
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        if (callback == null || platform == null) return;
        callback.onStart(platform);
        callback.onError(platform, new IllegalStateException("2008 没有安装应用: " + platform.getShowWord()));
    }

    /** Shows the board: the display list, then the added buttons; a pick goes to the board listener. */
    public void open(ShareBoardConfig config) {
        List<SnsPlatform> items = new ArrayList<>(board);
        items.addAll(buttons);
        String[] words = new String[items.size()];
        for (int i = 0; i < words.length; i++) words[i] = items.get(i).mShowWord;
        new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> {
                    SnsPlatform picked = items.get(which);
                    if (boardListener != null) {
                        boardListener.onclick(picked, picked.mPlatform);
                    } else if (picked.mPlatform != null) {
                        setPlatform(picked.mPlatform).share();
                    }
                })
                .show();
    }
}
