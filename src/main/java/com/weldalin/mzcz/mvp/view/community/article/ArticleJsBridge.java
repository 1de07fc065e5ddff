/*
 * Connects the article page and ArticleDetailActivity in both directions. Page scripts call the
 * annotated methods. These either answer directly, with app info as JSON or the network state, or
 * post follow, alert and title changes to the editor view's queue. The activity calls pushArticle
 * and pushFollowStatus to run setArticle and setFollow in the page.
 */
package com.weldalin.mzcz.mvp.view.community.article;

import android.webkit.JavascriptInterface;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.WebAppVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.WebViewUtils;

import org.json.JSONObject;

/**
 * 与编辑器通讯接口
 */

public class ArticleJsBridge {
    /**
     * Owner of the editor; every call reaches the WebView through its getEditor.
     */
    private ArticleDetailActivity activity;

    public ArticleJsBridge(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void mz_alert(int type, String message) {
        postToEditor(() -> {
            // Type 1 shows success, 2 shows an error and 0 a plain message; any other type shows
            // nothing.
            switch (type) {
                case 1: SnackbarUtils.showSuccess(activity, message);break;
                case 2: SnackbarUtils.showError(activity, message);break;
                case 0: SnackbarUtils.showDefault(activity, message);break;
            }
        });
    }

    @JavascriptInterface
    public String mz_appinfo() {
        WebAppVo info = WebAppVo.in(activity);
        return JsonUtils.getInstance().getGson().toJson(info);
    }

    @JavascriptInterface
    public boolean mz_connect_to_internet() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    @JavascriptInterface
    public void mz_follow(boolean toFollow) {
        postToEditor(() -> activity.follow(toFollow));
    }

    @JavascriptInterface
    public void setHead(boolean visible) {
        postToEditor(() -> activity.titleVisible(visible));
    }

    @JavascriptInterface
    public void setHeadUser(boolean visible) {
        postToEditor(() -> activity.titleContentVisible(visible));
    }

    /**
     * 投递到编辑器视图的消息队列中执行
     */
    protected void postToEditor(Runnable runnable) {
        // View.post runs the task on the view's UI thread, where the activity's view changes have
        // to happen.
        activity.getEditor().post(runnable);
    }

    /**
     * 向编辑器推送短文内容
     */
    public void pushArticle(ArticleDetailVo article) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 2);
            // 标题
            json.put("title", article.title);
            // 1 JSON 转义正文
            String raw = JSONObject.quote(article.content);
            // 2 移除 JSONObject.quote() 生成的首尾双引号
            json.put("content", raw.substring(1, raw.length() - 1));
            // 时间
            json.put("date", article.time);
            // 已编辑
            json.put("edited", article.modify);
            // 关注状态
            json.put("focusStatus", article.followStatus);
            // 用户
            JSONObject userInfo = new JSONObject();
            userInfo.put("uuid", article.uid);
            userInfo.put("mz", article.mz);
            userInfo.put("nickName", article.nickname);
            userInfo.put("authType", article.userType);
            userInfo.put("imageUrl", article.avatar);
            userInfo.put("levelUrl", article.levelUrl);
            userInfo.put("authenticationImage", article.authenticationImage);
            json.put("userInfo", userInfo);
            // The whole JSON is then quote-escaped by WebViewUtils.escapeQuotes so it fits inside
            // the single-quoted argument of setArticle.
            String s = json.toString();
            Logger.log("devlog", "json:" + s);
            activity.getEditor().evaluateJavascript("javascript:setArticle('"
                + WebViewUtils.escapeQuotes(s) + "')", null);
        } catch (Exception e) {
            // Any failure is only printed, and the page then gets no article.
            e.printStackTrace();
        }
    }

    /**
     * 关注状态
     */
    void pushFollowStatus(int followStatus) {
        // Sends the status to the page's setFollow as a bare number.
        activity.getEditor().evaluateJavascript("javascript:setFollow(" + followStatus + ")", null);
    }
}
